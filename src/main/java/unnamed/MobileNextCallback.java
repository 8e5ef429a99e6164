/*
 * Handles the server reply to the code request made from GetMobileFragment. It reports a
 * sendVerifyCodeResult stat event and updates the fragment through its owning
 * MobileNextClickListener.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.lrst.HipuApplication;

class MobileNextCallback
  implements ResultListener
{
  final MobileNextClickListener listener;
  final ContentValues values;

  MobileNextCallback(MobileNextClickListener listener, ContentValues values)
  {
    this.listener = listener;
    this.values = values;
  }

  @Override
  public void onError(int errorCode)
  {
    // Result -1 and the reason code go into the values map before it is reported.
    this.values.put("result", "-1");
    this.values.put("reason", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", GetMobileFragment.tag, this.values);
    // The UI is touched only while the fragment is still attached.
    if (this.listener.fragment.listener != GetMobileFragment.emptyListener)
    {
      GetMobileFragment.setControlsEnabledFor(this.listener.fragment, true);
      GetMobileFragment.showMobileErrorFor(this.listener.fragment, errorCode);
    }
  }

  @Override
  public void onSuccess(int errorCode)
  {
    this.values.put("result", "0");
    this.values.put("code", Integer.toString(errorCode));
    StatEvents.reportEventWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult", GetMobileFragment.tag, this.values);
    if (this.listener.fragment.listener != GetMobileFragment.emptyListener)
    {
      GetMobileFragment.setControlsEnabledFor(this.listener.fragment, true);
      // Codes 0 and 221 both count as success, and 221 first shows an extra toast. Any other code
      // goes to showNextError, and the activity is not called.
      if ((errorCode == 0) || (errorCode == 221))
      {
        if (errorCode == 221)
          ToastUtils.showToast(this.listener.fragment.getString(2131296476), false);
        this.listener.fragment.listener.onMobileResult(true, this.listener.fragment.mobile);
        return;
      }
      GetMobileFragment.showNextErrorFor(this.listener.fragment, errorCode);
    }
  }
}
