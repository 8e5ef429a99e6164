/*
 * Handles the reply to a resend request from MobileResetFragment. Each outcome is logged as
 * sendVerifyCodeResult. If the fragment is still attached, the countdown restarts and a toast is
 * shown.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.lrst.HipuApplication;

class ResendCallback
  implements ResultListener
{
  final ResendClickListener listener;
  final ContentValues values;

  ResendCallback(ResendClickListener listener, ContentValues values)
  {
    this.listener = listener;
    this.values = values;
  }

  @Override
  public void onError(int errorCode)
  {
    this.values.put("result", "-1");
    this.values.put("reason", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", MobileResetFragment.tag, this.values);
    if (this.listener.fragment.listener != MobileResetFragment.emptyListener)
    {
      // The button, disabled by ResendClickListener, stays disabled until this restarted countdown
      // finishes, even after an error.
      this.listener.fragment.countDownTimer.start();
      this.listener.fragment.onResetFailed(errorCode);
    }
  }

  @Override
  public void onSuccess(int errorCode)
  {
    this.values.put("result", "0");
    this.values.put("code", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", MobileResetFragment.tag, this.values);
    if (this.listener.fragment.listener != MobileResetFragment.emptyListener)
    {
      this.listener.fragment.countDownTimer.start();
      // Success codes go through showResendError, which picks a message for each code.
      this.listener.fragment.showResendError(errorCode);
    }
  }
}
