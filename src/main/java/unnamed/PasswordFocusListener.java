/*
 * Highlights the new-password container while its field has focus and clears the highlight on
 * blur, through setContainerHighlight.
 */
package unnamed;

import android.view.View;

class PasswordFocusListener
  implements View.OnFocusChangeListener
{
  final ChangePasswordFragment fragment;

  PasswordFocusListener(ChangePasswordFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    this.fragment.setContainerHighlight(this.fragment.passwordContainer, hasFocus);
  }
}
