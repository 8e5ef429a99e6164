/*
 * Collects an 11-digit mobile number and turns it into an 86-prefixed string. Through
 * MobileNextClickListener and MobileNextCallback it requests a code and hands the number to the
 * host activity's MobileListener on success. onAttach stores the host as listener, and onDetach
 * resets it to a shared no-op sentinel. The UI helpers check that sentinel, so callbacks that
 * arrive after detach do nothing. The keyboard is opened on create and resume and hidden on pause.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;

public class GetMobileFragment extends BaseFragment
{
  /**
   * Shared no-op sentinel; an identity comparison with it tells whether the fragment is attached.
   */
  static MobileListener emptyListener = new EmptyMobileListener();
  public static String mobileArgKey = "m";
  static final String tag = GetMobileFragment.class.getSimpleName();
  /**
   * Optional prefill from the arguments. After validateMobile passes, it holds the 86-prefixed
   * number sent to the server.
   */
  String mobile = null;
  private EditText mobileInput = null;
  private Button nextButton = null;
  MobileListener listener = emptyListener;

  public GetMobileFragment()
  {
    this.pageName = tag;
  }

  /**
   * Shows nothing once detached. Code 3 has its own toast, and every other code shares one.
   */
  private void showMobileError(int errCode)
  {
    if (this.listener != emptyListener)
    {
      if (errCode == 3)
      {
        ToastUtils.showToastResId(2131296277, false);
        return;
      }
      ToastUtils.showToastResId(2131296283, false);
    }
  }

  // Static accessors used by the callback classes in this package
  static void showMobileErrorFor(GetMobileFragment fragment, int errCode)
  {
    fragment.showMobileError(errCode);
  }

  /**
   * Code 23 has its own toast. Code 37 leaves the switch and gets the toast after it, and any
   * other code gets the default.
   */
  private void showNextError(int errCode)
  {
    switch (errCode)
    {
    default:
      ToastUtils.showToast(getString(2131296480), false);
      return;
    case 23:
      ToastUtils.showToast(getString(2131296477), false);
      return;
    case 37:
    }
    ToastUtils.showToast(getString(2131296479), false);
  }

  static void showNextErrorFor(GetMobileFragment fragment, int errCode)
  {
    fragment.showNextError(errCode);
  }

  /**
   * While locked, the input and button are disabled and the button shows a busy label at alpha 102
   * of 255. Unlocking restores alpha 255 and the normal label.
   */
  private void setControlsEnabled(boolean enabled)
  {
    if (this.listener != emptyListener)
    {
      this.mobileInput.setEnabled(enabled);
      this.nextButton.setEnabled(enabled);
      if (enabled)
      {
        this.nextButton.getBackground().setAlpha(255);
        this.nextButton.setText(getResources().getString(2131296291));
        return;
      }
      this.nextButton.getBackground().setAlpha(102);
      this.nextButton.setText(getResources().getString(2131296474));
    }
  }

  static void setControlsEnabledFor(GetMobileFragment fragment, boolean enabled)
  {
    fragment.setControlsEnabled(enabled);
  }

  /**
   * Forces the keyboard open; hiding it needs the mobile field's window token.
   */
  private void toggleKeyboard(boolean show)
  {
    if (this.listener != emptyListener)
    {
      InputMethodManager imm = (InputMethodManager)HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (show)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      else if (this.mobileInput != null)
        imm.hideSoftInputFromWindow(this.mobileInput.getWindowToken(), 0);
    }
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      this.listener = ((MobileListener)activity);
      return;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + " must implement OnGetUserMobile");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903245, container, false);
    this.mobileInput = ((EditText)view.findViewById(2131230908));
    if (HipuApplication.getInstance().nightMode)
    {
      ((TextView)view.findViewById(2131231020)).setTextColor(getResources().getColor(2131427375));
      this.mobileInput.setTextColor(getResources().getColor(2131427375));
    }
    this.nextButton = ((Button)view.findViewById(2131231027));
    this.nextButton.setOnClickListener(new MobileNextClickListener(this));
    // Arguments are optional here. With a stored number the field is filled and the cursor is put
    // at its end; otherwise the empty field takes focus.
    Bundle args = getArguments();
    if (args != null)
      this.mobile = args.getString(mobileArgKey);
    if (!TextUtils.isEmpty(this.mobile))
    {
      this.mobileInput.setText(this.mobile);
      int len = this.mobileInput.getText().length();
      this.mobileInput.setSelection(len, len);
    }
    else
      this.mobileInput.requestFocus();
    toggleKeyboard(true);
    return view;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    this.listener = emptyListener;
  }

  @Override
  public void onPause()
  {
    // The keyboard is hidden before the fragment pauses.
    toggleKeyboard(false);
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    toggleKeyboard(true);
  }

  /**
   * Checks in order that the input is non-empty, exactly 11 characters, and starts with '1'. Each
   * failure shows its own toast and returns false. On success, mobile becomes "86" plus the input,
   * so "13000000000" gives "8613000000000".
   */
  final boolean validateMobile()
  {
    boolean validated = false;
    String mobileStr = this.mobileInput.getText().toString();
    if (TextUtils.isEmpty(mobileStr))
      ToastUtils.showToast(getResources().getString(2131296472), false);
    else if (mobileStr.length() != 11)
      ToastUtils.showToast(getResources().getString(2131296471), false);
    else if (mobileStr.charAt(0) != '1')
      ToastUtils.showToast(getResources().getString(2131296473), false);
    else
    {
      this.mobile = ("86" + mobileStr);
      validated = true;
    }
    return validated;
  }
}
