package unnamed;

/**
 * Handles the reset-password reply. Only 0 is success and hands the mobile number back to the
 * host; the UI is updated only while the fragment is still attached.
 */
class PasswordSubmitCallback
  implements ResultListener
{
  final PasswordSubmitClickListener listener;

  PasswordSubmitCallback(PasswordSubmitClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onError(int errorCode)
  {
    if (this.listener.fragment.listener != ChangePasswordFragment.emptyListener)
    {
      // Controls are re-enabled in every attached outcome before the result is acted on.
      ChangePasswordFragment.setControlsEnabledFor(this.listener.fragment, true);
      this.listener.fragment.onChangeFailed(errorCode);
    }
  }

  @Override
  public void onSuccess(int errorCode)
  {
    if (this.listener.fragment.listener != ChangePasswordFragment.emptyListener)
    {
      ChangePasswordFragment.setControlsEnabledFor(this.listener.fragment, true);
      if (errorCode == 0)
      {
        // Returns here, so no error is shown for 0.
        this.listener.fragment.listener.finishWithResult(true, this.listener.fragment.mobile);
        return;
      }
      // A non-zero reply is shown by its code, and the fragment stays open.
      this.listener.fragment.showSubmitError(errorCode);
    }
  }
}
