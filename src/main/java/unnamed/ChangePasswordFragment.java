/*
 * Drives a screen where the user types a new password and its confirmation, for a mobile number
 * passed in the fragment arguments. onAttach stores the host activity as the
 * ChangePasswordListener, and onDetach swaps in a shared no-op listener. Several helpers compare
 * against that no-op listener, so callbacks that arrive after detach leave the view alone.
 * onCreateView attaches helper listener objects from this package to the inputs and buttons. It
 * also starts a countdown that keeps the resend button disabled. The package-level static ...For
 * methods let those helper classes reach the private helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;

public class ChangePasswordFragment extends BaseFragment
{
  /**
   * Shared no-op sentinel; comparing listener to it by identity tells whether the fragment is
   * currently attached.
   */
  static ChangePasswordListener emptyListener = new EmptyChangePasswordListener();
  /**
   * Argument key under which callers must put the mobile string that onCreateView reads.
   */
  public static String mobileArgKey = "m";
  static final String tag = ChangePasswordFragment.class.getSimpleName();
  /**
   * Null until onCreateView builds the view; cancelled in onDetach.
   */
  CountDownTimer countDownTimer = null;
  String mobile = null;
  EditText confirmInput;
  ViewGroup confirmContainer;
  /**
   * Filled by validateInput from the confirmation field.
   */
  String confirmPassword = null;
  ChangePasswordListener listener = emptyListener;
  /**
   * Whether the confirmation field shows plain text; starts false and is flipped by onShowPwd.
   */
  private boolean passwordVisible;
  /**
   * Filled by validateInput from the password field.
   */
  String password = null;
  private EditText passwordInput;
  ViewGroup passwordContainer;
  Button resendButton;
  private ImageView showPasswordIcon;
  private Button submitButton;

  public ChangePasswordFragment()
  {
    this.pageName = tag;
  }

  /**
   * Shows nothing once detached. Code 3 gets its own toast, and every other code gets one shared
   * toast.
   */
  private void showChangeError(int errCode)
  {
    if (this.listener == emptyListener)
      return;
    if (errCode == 3)
    {
      ToastUtils.showToastResId(2131296277, false);
      return;
    }
    ToastUtils.showToastResId(2131296283, false);
  }

  // Static accessors used by the callback classes in this package
  static void showChangeErrorFor(ChangePasswordFragment fragment, int errCode)
  {
    fragment.showChangeError(errCode);
  }

  /**
   * Codes 0 and 221 share one message and 23 has another. Code 37 leaves the switch with no
   * statement and reaches the toast after it. Any other code gets the default message.
   */
  private void showResetError(int errorCode)
  {
    switch (errorCode)
    {
    default:
      ToastUtils.showToast(getString(2131296480), false);
      return;
    case 0:
    case 221:
      ToastUtils.showToast(getString(2131296476), false);
      return;
    case 23:
      ToastUtils.showToast(getString(2131296477), false);
      return;
    case 37:
    }
    ToastUtils.showToast(getString(2131296479), false);
  }

  static void showResetErrorFor(ChangePasswordFragment fragment, int errorCode)
  {
    fragment.showResetError(errorCode);
  }

  /**
   * Codes 23, 37, 220 and 222 each have their own message. Code 223 leaves the switch and is shown
   * by the toast after it, and unknown codes take the default.
   */
  final void showSubmitError(int errorCode)
  {
    switch (errorCode)
    {
    default:
      ToastUtils.showToast(getString(2131296480), false);
      return;
    case 23:
      ToastUtils.showToast(getString(2131296477), false);
      return;
    case 37:
      ToastUtils.showToast(getString(2131296479), false);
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
  }

  /**
   * Recolours every direct child of the container with one of two colours, chosen by focus state.
   * A null container is ignored, and an empty one changes nothing.
   */
  final void setContainerHighlight(ViewGroup container, boolean focused)
  {
    int i = 0;
    if (container != null)
    {
      int childCount = container.getChildCount();
      if (!focused)
      {
        for (; i < childCount; i++)
          container.getChildAt(i).setBackgroundColor(getResources().getColor(2131427409));
      }
      else
      {
        for (; i < childCount; i++)
          container.getChildAt(i).setBackgroundColor(getResources().getColor(2131427408));
      }
    }
  }

  /**
   * Does nothing once detached. Otherwise it locks or unlocks the button and both inputs. While
   * locked, the button shows a different label and its background alpha drops to 102 of 255, about
   * 40 percent.
   */
  private void setControlsEnabled(boolean enabled)
  {
    if (this.listener == emptyListener)
      return;
    this.submitButton.setEnabled(enabled);
    this.passwordInput.setEnabled(enabled);
    this.confirmInput.setEnabled(enabled);
    if (!enabled)
    {
      this.submitButton.setText(getString(2131296469));
      this.submitButton.getBackground().setAlpha(102);
      return;
    }
    this.submitButton.setText(getString(2131296270));
    this.submitButton.getBackground().setAlpha(255);
  }

  static void setControlsEnabledFor(ChangePasswordFragment fragment, boolean enabled)
  {
    fragment.setControlsEnabled(enabled);
  }

  /**
   * Showing forces the soft keyboard open with toggleSoftInput. Hiding needs the password field's
   * window token, so it is skipped if that field has not been set yet.
   */
  private void toggleKeyboard(boolean show)
  {
    if (this.listener != emptyListener)
    {
      InputMethodManager imm = (InputMethodManager)HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (show)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      else if (this.passwordInput != null)
        imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
    }
  }

  /**
   * Reads both fields into password and confirmPassword, then toasts the first failing check:
   * empty password, password shorter than 4, empty confirmation, or confirmation shorter than 6.
   * For example, "abcd" with "abcdef" passes, while "abcd" with "abcd" fails on the last check.
   */
  final boolean validateInput()
  {
    boolean validated = false;
    this.password = this.passwordInput.getText().toString();
    this.confirmPassword = this.confirmInput.getText().toString();
    if (TextUtils.isEmpty(this.password))
      ToastUtils.showToast(getString(2131296486), false);
    else if (this.password.length() < 4)
      ToastUtils.showToast(getString(2131296487), false);
    else if (TextUtils.isEmpty(this.confirmPassword))
      ToastUtils.showToast(getString(2131296488), false);
    else if (this.confirmPassword.length() < 6)
      ToastUtils.showToast(getString(2131296489), false);
    else
      validated = true;
    return validated;
  }

  /**
   * Entry point for callbacks; it reuses showChangeError, so nothing shows once detached.
   */
  final void onChangeFailed(int errCode)
  {
    showChangeError(errCode);
  }

  /**
   * Changing the transformation method can move the cursor, so the selection is saved first and
   * restored at the end. Only the confirmation field is toggled.
   */
  final void onShowPwd(View view)
  {
    int selectionStart = this.confirmInput.getSelectionStart();
    int selectionEnd = this.confirmInput.getSelectionEnd();
    this.passwordVisible = (!this.passwordVisible);
    if (this.passwordVisible)
    {
      this.confirmInput.setTransformationMethod(null);
      this.showPasswordIcon.setImageResource(2130837963);
    }
    else
    {
      this.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      this.showPasswordIcon.setImageResource(2130837962);
    }
    this.confirmInput.setSelection(selectionStart, selectionEnd);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Rethrows with a message naming the activity when the host does not implement
    // ChangePasswordListener.
    try
    {
      this.listener = ((ChangePasswordListener)activity);
      return;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + " must implement OnChangePasswordListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(2130903244, container, false);
    this.passwordInput = ((EditText)view.findViewById(2131231016));
    this.confirmInput = ((EditText)view.findViewById(2131231023));
    if (HipuApplication.getInstance().nightMode)
    {
      ((TextView)view.findViewById(2131231015)).setTextColor(getResources().getColor(2131427375));
      ((TextView)view.findViewById(2131231022)).setTextColor(getResources().getColor(2131427375));
      ((TextView)view.findViewById(2131231014)).setTextColor(getResources().getColor(2131427344));
      this.passwordInput.setTextColor(getResources().getColor(2131427375));
      this.confirmInput.setTextColor(getResources().getColor(2131427375));
    }
    // Requires arguments that hold a mobile of at least two characters. The first two characters
    // are shown as a separate prefix, so "8613000000000" displays as "+ 86 13000000000".
    this.mobile = getArguments().getString(mobileArgKey);
    ((TextView)view.findViewById(2131231013)).setText(Html.fromHtml(getString(2131296522)));
    ((TextView)view.findViewById(2131231014)).setText("+ " + this.mobile.substring(0, 2) + " " + this.mobile.substring(2, this.mobile.length()));
    this.passwordInput.requestFocus();
    this.passwordContainer = ((ViewGroup)view.findViewById(2131231017));
    this.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    this.confirmContainer = ((ViewGroup)view.findViewById(2131231025));
    this.confirmInput.setOnFocusChangeListener(new ConfirmFocusListener(this));
    this.showPasswordIcon = ((ImageView)view.findViewById(2131231024));
    this.showPasswordIcon.setOnClickListener(new ShowPasswordClickListener(this));
    this.submitButton = ((Button)view.findViewById(2131231019));
    this.submitButton.setOnClickListener(new PasswordSubmitClickListener(this));
    this.resendButton = ((Button)view.findViewById(2131231018));
    // Resend starts disabled until the countdown finishes. Its label ends with the timeout in
    // whole seconds; for example, 60000 ms shows 60.
    this.resendButton.setEnabled(false);
    // Ticks once per second over UserApiClient.TIMEOUT_MS.
    this.countDownTimer = new PasswordCountDownTimer(this, UserApiClient.TIMEOUT_MS, 1000L);
    this.resendButton.setText(getResources().getString(2131296465) + Long.toString(UserApiClient.TIMEOUT_MS / 1000L));
    this.resendButton.setOnClickListener(new PasswordResendClickListener(this));
    this.countDownTimer.start();
    toggleKeyboard(true);
    return view;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    // Restoring the sentinel makes the guarded helpers skip UI work for late callbacks; the
    // countdown is then stopped.
    this.listener = emptyListener;
    if (this.countDownTimer != null)
      this.countDownTimer.cancel();
  }
}
