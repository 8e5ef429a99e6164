/*
 * Forwards back-button clicks to MobileRegisterActivity.onBack, passing along the view that was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.MobileRegisterActivity;

public class MobileRegisterBackClickListener implements View.OnClickListener
{
  final MobileRegisterActivity activity;

  public MobileRegisterBackClickListener(MobileRegisterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onBack(view);
  }
}
