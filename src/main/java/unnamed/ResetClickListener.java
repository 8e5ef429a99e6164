/*
 * Handles the submit button. When validateInput passes, it locks the controls, logs mobileRegReset
 * and sends mobile, password and code through registerWithCode.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

class ResetClickListener
  implements View.OnClickListener
{
  final MobileResetFragment fragment;

  ResetClickListener(MobileResetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (this.fragment.validateInput())
    {
      // Locking first stops repeat submits until ResetCallback unlocks the controls.
      MobileResetFragment.setControlsEnabledFor(this.fragment, false);
      StatEvents.reportEventWithAction(HipuApplication.getInstance(), "mobileRegReset", MobileResetFragment.tag);
      ContentValues values = new ContentValues();
      UserApiClient.registerWithCode(this.fragment.mobile, this.fragment.password, this.fragment.code, new ResetCallback(this, values));
    }
  }
}
