/*
 * Forwards clicks on the show-password icon to ChangePasswordFragment.onShowPwd, which toggles the
 * confirmation field.
 */
package unnamed;

import android.view.View;

class ShowPasswordClickListener
  implements View.OnClickListener
{
  final ChangePasswordFragment fragment;

  ShowPasswordClickListener(ChangePasswordFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.onShowPwd(view);
  }
}
