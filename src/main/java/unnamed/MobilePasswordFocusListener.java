/*
 * Focus listener for the MobileLoginAcivity password field.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.MobileLoginAcivity;

/**
 * Highlights the password row of MobileLoginAcivity while its field has focus.
 */
public class MobilePasswordFocusListener implements View.OnFocusChangeListener
{
  final MobileLoginAcivity activity;

  public MobilePasswordFocusListener(MobileLoginAcivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    // The focus flag is passed straight on, so this one call sets the highlight when focus arrives
    // and clears it when focus leaves. The group view is fetched each time.
    MobileLoginAcivity.applyGroupBackground(this.activity, MobileLoginAcivity.getPasswordGroup(this.activity), hasFocus);
  }
}
