/*
 * Highlights the confirmation field's container while that field has focus and clears the
 * highlight on blur, through setContainerHighlight.
 */
package unnamed;

import android.view.View;

class ConfirmFocusListener
  implements View.OnFocusChangeListener
{
  final ChangePasswordFragment fragment;

  ConfirmFocusListener(ChangePasswordFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    this.fragment.setContainerHighlight(this.fragment.confirmContainer, hasFocus);
  }
}
