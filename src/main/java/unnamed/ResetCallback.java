/*
 * Handles the reply to registerWithCode. It logs a mobileRegResetResult event, then, if the
 * fragment is still attached, unlocks its controls and acts on the code.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.lrst.HipuApplication;

class ResetCallback
  implements ResultListener
{
  final ResetClickListener listener;
  final ContentValues values;

  ResetCallback(ResetClickListener listener, ContentValues values)
  {
    this.listener = listener;
    this.values = values;
  }

  @Override
  public void onError(int errorCode)
  {
    // Result -1 and the reason code are recorded in the values map.
    this.values.put("result", "-1");
    this.values.put("reason", Integer.toString(errorCode));
    StatEvents.reportEventWithAction(HipuApplication.getInstance(), "mobileRegResetResult", MobileResetFragment.tag);
    if (this.listener.fragment.listener != MobileResetFragment.emptyListener)
    {
      // Controls are unlocked before the message so the user can edit the code and retry.
      MobileResetFragment.setControlsEnabledFor(this.listener.fragment, true);
      MobileResetFragment.showCodeErrorFor(this.listener.fragment, errorCode);
    }
  }

  @Override
  public void onSuccess(int errorCode)
  {
    this.values.put("result", "0");
    this.values.put("code", Integer.toString(errorCode));
    StatEvents.reportEventWithAction(HipuApplication.getInstance(), "mobileRegResetResult", MobileResetFragment.tag);
    if (this.listener.fragment.listener != MobileResetFragment.emptyListener)
    {
      MobileResetFragment.setControlsEnabledFor(this.listener.fragment, true);
      // Only code 0 tells the listener of success. Other codes go to showResetError, where only
      // 223 reports failure to the listener.
      if (errorCode == 0)
      {
        this.listener.fragment.listener.onResetStateChanged(true);
        return;
      }
      MobileResetFragment.showResetErrorFor(this.listener.fragment, errorCode);
    }
  }
}
