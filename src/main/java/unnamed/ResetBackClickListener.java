package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.MobileResetPasswordActivity;

/**
 * Routes a tap on the back button to MobileResetPasswordActivity's back handling.
 */
public class ResetBackClickListener implements View.OnClickListener
{
  final MobileResetPasswordActivity activity;

  public ResetBackClickListener(MobileResetPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // All handling of the tap is in goBack; this listener only forwards it.
    MobileResetPasswordActivity.goBack(this.activity);
  }
}
