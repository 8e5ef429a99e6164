package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.MobileLoginAcivity;

/**
 * Forwards taps on the eye icon of MobileLoginAcivity to its show-password toggle.
 */
public class PasswordToggleListener implements View.OnClickListener
{
  final MobileLoginAcivity activity;

  public PasswordToggleListener(MobileLoginAcivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The tapped icon is handed over along with the activity.
    MobileLoginAcivity.toggleShowPwd(this.activity, view);
  }
}
