package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

/**
 * Asks the server to send a new verify code to the stored mobile number of ChangePasswordFragment.
 */
class PasswordResendClickListener
  implements View.OnClickListener
{
  final ChangePasswordFragment fragment;

  PasswordResendClickListener(ChangePasswordFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // The button stays disabled until PasswordResendCallback restarts the countdown, whose
    // onFinish enables it again.
    this.fragment.resendButton.setEnabled(false);
    this.fragment.resendButton.setText("重新发送中");
    StatEvents.reportEventWithAction(HipuApplication.getInstance(), "sendVerifyCode", ChangePasswordFragment.tag);
    // A fresh map per click, so values from earlier clicks do not mix in.
    ContentValues values = new ContentValues();
    // The reply goes to PasswordResendCallback, which reports it and restarts the countdown.
    UserApiClient.loginBySecret(this.fragment.mobile, new PasswordResendCallback(this, values));
  }
}
