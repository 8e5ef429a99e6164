/*
 * Reports the outcome of a resend as a "sendVerifyCodeResult" event, filling the ContentValues the
 * click listener created, then updates the fragment only while it is still attached.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.lrst.HipuApplication;

/**
 * Handles the resend reply of ChangePasswordFragment. Both outcomes restart the countdown, which
 * is what eventually re-enables the resend button.
 */
class PasswordResendCallback
  implements ResultListener
{
  final PasswordResendClickListener listener;
  final ContentValues values;

  PasswordResendCallback(PasswordResendClickListener listener, ContentValues values)
  {
    this.listener = listener;
    this.values = values;
  }

  @Override
  public void onError(int errorCode)
  {
    // An error is reported with result "-1" and the code under "reason"; success uses "0" and puts
    // the code under "code".
    this.values.put("result", "-1");
    this.values.put("reason", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", ChangePasswordFragment.tag, this.values);
    // A listener equal to emptyListener means the fragment is detached, so only the event is sent.
    if (this.listener.fragment.listener != ChangePasswordFragment.emptyListener)
    {
      this.listener.fragment.countDownTimer.start();
      ChangePasswordFragment.showChangeErrorFor(this.listener.fragment, errorCode);
    }
  }

  @Override
  public void onSuccess(int errorCode)
  {
    this.values.put("result", "0");
    this.values.put("code", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", ChangePasswordFragment.tag, this.values);
    if (this.listener.fragment.listener != ChangePasswordFragment.emptyListener)
    {
      this.listener.fragment.countDownTimer.start();
      // showResetError covers 0 and 221 as well, showing the code-sent message.
      ChangePasswordFragment.showResetErrorFor(this.listener.fragment, errorCode);
    }
  }
}
