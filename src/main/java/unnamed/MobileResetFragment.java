/*
 * Checks a code the user types for the mobile and password taken from the arguments.
 * ResetClickListener validates the code and sends mobile, password and code, and ResetCallback
 * reports the outcome to the host's ResetStateListener. ResendClickListener requests a new code,
 * and ResendCountDownTimer keeps resend disabled for UserApiClient.TIMEOUT_MS. onDetach swaps in a
 * no-op sentinel, which the callbacks check before touching the view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;

public class MobileResetFragment extends BaseFragment
{
  static final String tag = MobileResetFragment.class.getSimpleName();
  static ResetStateListener emptyListener = new EmptyResetStateListener();
  /**
   * Last text read by validateInput; it is sent together with mobile and password.
   */
  String code;
  private EditText codeInput;
  CountDownTimer countDownTimer = null;
  ResetStateListener listener = emptyListener;
  /**
   * Read from the "m" argument in onCreateView.
   */
  String mobile;
  /**
   * Read from the "p" argument in onCreateView.
   */
  String password;
  Button resendButton;
  private Button submitButton;

  /**
   * Has no attachment check. Code 3 has one toast and every other code shares another.
   */
  private void showCodeError(int errCode)
  {
    if (errCode == 3)
    {
      ToastUtils.showToastResId(2131296277, false);
      return;
    }
    ToastUtils.showToastResId(2131296283, false);
  }

  // Static accessors used by the callback classes in this package
  static void showCodeErrorFor(MobileResetFragment fragment, int errCode)
  {
    fragment.showCodeError(errCode);
  }

  /**
   * Codes 220 and 222 have their own messages, and any other code gets the default resource toast.
   * Code 223 leaves the switch and shows the final toast. It is the only code that tells the
   * listener of failure.
   */
  private void showResetError(int errCode)
  {
    switch (errCode)
    {
    default:
      ToastUtils.showToastResId(2131296485, false);
      return;
    case 220:
      ToastUtils.showToast(getString(2131296483), false);
      return;
    case 222:
      ToastUtils.showToast(getString(2131296484), false);
      return;
    case 223:
    }
    ToastUtils.showToast(getString(2131296482), false);
    this.listener.onResetStateChanged(false);
  }

  static void showResetErrorFor(MobileResetFragment fragment, int errCode)
  {
    fragment.showResetError(errCode);
  }

  /**
   * Locks or unlocks the code field and the submit button; while locked, the background alpha
   * drops to 102 of 255. The label is unchanged.
   */
  private void setControlsEnabled(boolean enabled)
  {
    if (this.listener != emptyListener)
    {
      this.codeInput.setEnabled(enabled);
      this.submitButton.setEnabled(enabled);
      if (enabled)
      {
        this.submitButton.getBackground().setAlpha(255);
        return;
      }
      this.submitButton.getBackground().setAlpha(102);
    }
  }

  static void setControlsEnabledFor(MobileResetFragment fragment, boolean enabled)
  {
    fragment.setControlsEnabled(enabled);
  }

  private void toggleKeyboard(boolean show)
  {
    if (this.listener != emptyListener)
    {
      InputMethodManager imm = (InputMethodManager)HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (show)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      else if (this.codeInput != null)
        imm.hideSoftInputFromWindow(this.codeInput.getWindowToken(), 0);
    }
  }

  /**
   * Called by ResendCallback when a resend request fails; it reuses showCodeError.
   */
  final void onResetFailed(int errCode)
  {
    showCodeError(errCode);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The instanceof check makes a host without ResetStateListener fail before anything is stored.
    if ((activity instanceof ResetStateListener))
    {
      this.listener = ((ResetStateListener)activity);
      return;
    }
    throw new ClassCastException("Activity must implement fragment's callbacks.");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903242, container, false);
    this.codeInput = ((EditText)view.findViewById(2131231016));
    if (HipuApplication.getInstance().nightMode)
    {
      ((TextView)view.findViewById(2131231015)).setTextColor(getResources().getColor(2131427375));
      this.codeInput.setTextColor(getResources().getColor(2131427375));
      ((TextView)view.findViewById(2131231014)).setTextColor(getResources().getColor(2131427344));
    }
    this.submitButton = ((Button)view.findViewById(2131231019));
    this.submitButton.setEnabled(true);
    this.submitButton.setOnClickListener(new ResetClickListener(this));
    this.resendButton = ((Button)view.findViewById(2131231018));
    // Resend starts disabled and the countdown starts at once, so the first resend is possible
    // only after TIMEOUT_MS. The label shows TIMEOUT_MS / 1000 seconds.
    this.resendButton.setEnabled(false);
    this.countDownTimer = new ResendCountDownTimer(this, UserApiClient.TIMEOUT_MS, 1000L);
    this.resendButton.setText(getResources().getString(2131296465) + Long.toString(UserApiClient.TIMEOUT_MS / 1000L));
    this.resendButton.setOnClickListener(new ResendClickListener(this));
    this.countDownTimer.start();
    // Arguments may be null, but mobile must still be set, with at least two characters, for the
    // display below. For example, "8613000000000" shows as "+ 86 13000000000".
    Bundle args = getArguments();
    if (args != null)
    {
      this.mobile = args.getString("m");
      this.password = args.getString("p");
    }
    ((TextView)view.findViewById(2131231013)).setText(Html.fromHtml(getString(2131296522)));
    ((TextView)view.findViewById(2131231014)).setText("+ " + this.mobile.substring(0, 2) + " " + this.mobile.substring(2, this.mobile.length()));
    this.codeInput.requestFocus();
    return view;
  }

  @Override
  public void onDetach()
  {
    // The sentinel goes in and the countdown is cancelled before super.onDetach, so later timer or
    // network callbacks skip UI updates.
    this.listener = emptyListener;
    if (this.countDownTimer != null)
      this.countDownTimer.cancel();
    super.onDetach();
  }

  @Override
  public void onPause()
  {
    // The keyboard is hidden before pausing and shown again in onResume.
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
   * ResendCallback.onSuccess passes its codes here. Codes 0 and 221 share a message, and 23 and
   * the default each have their own. Code 32 leaves the switch and gets the final toast.
   */
  final void showResendError(int errorCode)
  {
    switch (errorCode)
    {
    default:
      ToastUtils.showToast(getString(2131296481), false);
      return;
    case 0:
    case 221:
      ToastUtils.showToast(getString(2131296476), false);
      return;
    case 23:
      ToastUtils.showToast(getString(2131296477), false);
      return;
    case 32:
    }
    ToastUtils.showToast(getString(2131296478), false);
  }

  /**
   * Stores the code and passes only when it is non-empty and at least 4 characters long; "123"
   * fails and "1234" passes.
   */
  final boolean validateInput()
  {
    boolean validated = false;
    this.code = this.codeInput.getText().toString();
    if (TextUtils.isEmpty(this.code))
      ToastUtils.showToast(getString(2131296486), false);
    else if (this.code.length() < 4)
      ToastUtils.showToast(getString(2131296487), false);
    else
      validated = true;
    return validated;
  }
}
