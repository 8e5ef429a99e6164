package unnamed;

import android.view.View;

/**
 * Submits the verify code and the new password of ChangePasswordFragment for its mobile number.
 */
class PasswordSubmitClickListener
  implements View.OnClickListener
{
  final ChangePasswordFragment fragment;

  PasswordSubmitClickListener(ChangePasswordFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // Invalid input sends nothing and leaves the controls enabled.
    if (this.fragment.validateInput())
    {
      // The controls stay disabled until PasswordSubmitCallback answers. The first field holds
      // the verify code, the second the new password.
      ChangePasswordFragment.setControlsEnabledFor(this.fragment, false);
      UserApiClient.loginWithCode(this.fragment.mobile, this.fragment.password, this.fragment.confirmPassword, new PasswordSubmitCallback(this));
    }
  }
}
