/*
 * Handles the next button. After validateMobile passes, it logs sendVerifyCode, locks the controls
 * and calls loginBySecret with the 86-prefixed number.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

class MobileNextClickListener
  implements View.OnClickListener
{
  final GetMobileFragment fragment;

  MobileNextClickListener(GetMobileFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (this.fragment.validateMobile())
    {
      StatEvents.reportEventWithAction(HipuApplication.getInstance(), "sendVerifyCode", GetMobileFragment.tag);
      // The controls stay locked until MobileNextCallback unlocks them.
      GetMobileFragment.setControlsEnabledFor(this.fragment, false);
      ContentValues values = new ContentValues();
      UserApiClient.loginBySecret(this.fragment.mobile, new MobileNextCallback(this, values));
    }
  }
}
