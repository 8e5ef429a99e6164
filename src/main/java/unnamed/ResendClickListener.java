/*
 * Handles the resend button. It disables the button under a fixed in-progress label, logs
 * sendVerifyCode and requests a new code for the fragment's mobile through registerBySecret.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

class ResendClickListener
  implements View.OnClickListener
{
  final MobileResetFragment fragment;

  ResendClickListener(MobileResetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // ResendCountDownTimer.onFinish re-enables the button once ResendCallback has restarted the
    // countdown.
    this.fragment.resendButton.setEnabled(false);
    this.fragment.resendButton.setText("重新发送中");
    StatEvents.reportEventWithAction(HipuApplication.getInstance(), "sendVerifyCode", MobileResetFragment.tag);
    ContentValues values = new ContentValues();
    UserApiClient.registerBySecret(this.fragment.mobile, new ResendCallback(this, values));
  }
}
