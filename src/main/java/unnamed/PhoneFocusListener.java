package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.MobileLoginAcivity;

/**
 * Highlights the phone row of MobileLoginAcivity while its field has focus.
 */
public class PhoneFocusListener implements View.OnFocusChangeListener
{
  final MobileLoginAcivity activity;

  public PhoneFocusListener(MobileLoginAcivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    // Runs on both gaining and losing focus, so hasFocus both sets and clears the highlight.
    MobileLoginAcivity.applyGroupBackground(this.activity, MobileLoginAcivity.getPhoneGroup(this.activity), hasFocus);
  }
}
