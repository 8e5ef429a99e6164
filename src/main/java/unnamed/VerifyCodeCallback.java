/*
 * Handles the reply to the code request for BindMobileFragment and logs sendVerifyCodeResult with
 * the outcome. While the fragment is attached, it unlocks the controls and then shows an error or
 * passes mobile and code to the fragment's listener.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.lrst.HipuApplication;

class VerifyCodeCallback implements ResultListener
{
  final VerifyCodeClickListener listener;
  final ContentValues values;

  VerifyCodeCallback(VerifyCodeClickListener listener, ContentValues values)
  {
    this.listener = listener;
    this.values = values;
  }

  @Override
  public void onError(int errorCode)
  {
    // Result -1 and the reason code go into the values map, which is reported with the event.
    this.values.put("result", "-1");
    this.values.put("reason", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", BindMobileFragment.tag, this.values);
    if (this.listener.owner.listener != BindMobileFragment.emptyListener)
    {
      this.listener.owner.setControlsEnabled(true);
      this.listener.owner.showSendFailure(errorCode);
    }
  }

  @Override
  public void onSuccess(int errorCode)
  {
    this.values.put("result", "0");
    this.values.put("code", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", BindMobileFragment.tag, this.values);
    if (this.listener.owner.listener != BindMobileFragment.emptyListener)
    {
      this.listener.owner.setControlsEnabled(true);
      // Codes 0 and 221 both count as success, and 221 shows a fixed toast first. Any other code
      // goes to showSendError.
      if ((errorCode != 0) && (errorCode != 221))
      {
        this.listener.owner.showSendError(errorCode);
        return;
      }
      if (errorCode == 221)
        ToastUtils.showToast("验证码已发", false);
      this.listener.owner.listener.onVerifyResult(true, this.listener.owner.mobile, this.listener.owner.code);
    }
  }
}
