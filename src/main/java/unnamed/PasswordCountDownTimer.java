package unnamed;

import android.os.CountDownTimer;

/**
 * Updates the resend label of ChangePasswordFragment once a second and enables the button at the
 * end. It does nothing to the views after detach.
 */
class PasswordCountDownTimer extends CountDownTimer
{
  final ChangePasswordFragment fragment;

  PasswordCountDownTimer(ChangePasswordFragment fragment, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.fragment = fragment;
  }

  @Override
  public void onFinish()
  {
    // emptyListener marks a detached fragment, and then the views are left alone.
    if (this.fragment.listener != ChangePasswordFragment.emptyListener)
    {
      this.fragment.resendButton.setText(this.fragment.getResources().getString(com.wellatro.lrst.R.string.string_00d1));
      this.fragment.resendButton.setEnabled(true);
    }
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    if (this.fragment.listener != ChangePasswordFragment.emptyListener)
    {
      // Seconds round down: 4999 ms left shows 4.
      this.fragment.resendButton.setText(this.fragment.getResources().getString(com.wellatro.lrst.R.string.string_00d1) + " " + Long.toString(millisUntilFinished / 1000L));
    }
  }
}
