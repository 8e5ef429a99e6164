/*
 * Handles the send-code button for BindMobileFragment. After validateMobile passes, it locks the
 * controls, logs sendVerifyCode and calls registerBySecret; VerifyCodeCallback later unlocks the
 * controls.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

class VerifyCodeClickListener implements View.OnClickListener
{
  final BindMobileFragment owner;

  VerifyCodeClickListener(BindMobileFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    if (this.owner.validateMobile())
    {
      this.owner.setControlsEnabled(false);
      StatEvents.reportEventWithAction(HipuApplication.getInstance(), "sendVerifyCode", BindMobileFragment.tag);
      ContentValues values = new ContentValues();
      UserApiClient.registerBySecret(this.owner.mobile, new VerifyCodeCallback(this, values));
    }
  }
}
