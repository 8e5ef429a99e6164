/*
 * Countdown for MobileResetFragment's resend button. Each tick appends the remaining whole seconds
 * to the label, and finishing restores the plain label and enables the button.
 */
package unnamed;

import android.os.CountDownTimer;

class ResendCountDownTimer extends CountDownTimer
{
  final MobileResetFragment fragment;

  ResendCountDownTimer(MobileResetFragment fragment, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.fragment = fragment;
  }

  @Override
  public void onFinish()
  {
    // Ticks and finishes after detach are ignored through the sentinel check.
    if (this.fragment.listener != MobileResetFragment.emptyListener)
    {
      this.fragment.resendButton.setText(this.fragment.getResources().getString(2131296465));
      this.fragment.resendButton.setEnabled(true);
    }
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    if (this.fragment.listener != MobileResetFragment.emptyListener)
    {
      // Integer division truncates, so 59500 ms left shows 59.
      this.fragment.resendButton.setText(this.fragment.getResources().getString(2131296465) + " " + Long.toString(millisUntilFinished / 1000L));
    }
  }
}
