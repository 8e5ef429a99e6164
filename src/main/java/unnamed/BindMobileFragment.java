package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;

/**
 * First step of mobile registration: the user enters a mobile number and the password for the new
 * account. Both are checked locally, then the server is asked to send a verify code to the number
 * (VerifyCodeClickListener). Once that is accepted the host (VerifyResultListener) moves on to
 * MobileResetFragment with the number and the password, which it sends along with the code. The
 * terms line below the form opens the user agreement.
 */
public class BindMobileFragment extends BaseFragment
{
  /**
   * This is a shared no-op sentinel. Callbacks compare against it by identity to tell whether the
   * fragment is detached and its views may no longer be used.
   */
  static VerifyResultListener emptyListener = new EmptyVerifyResultListener();
  /**
   * Argument key for a number to prefill. When it is given, focus starts in the password field.
   */
  public static String mobileArgKey = "m";
  static final String tag = BindMobileFragment.class.getSimpleName();
  /**
   * Set from the arguments, then replaced by "86" plus the number once validateMobile passes.
   */
  String mobile = null;
  /** The password chosen for the new account, handed on as the third value of onVerifyResult. */
  String code = null;
  private EditText mobileInput = null;
  private EditText passwordInput = null;
  private Button nextButton = null;
  /**
   * Starts as the sentinel and becomes it again in onDetach, so listener != emptyListener means
   * attached.
   */
  VerifyResultListener listener = emptyListener;

  public BindMobileFragment()
  {
    // BaseFragment reports time shown under this page name.
    this.pageName = tag;
  }

  /**
   * A failed request. Error 3 gets its own message and every other code the generic one.
   */
  final void showSendFailure(int errCode)
  {
    if (errCode == 3)
    {
      ToastUtils.showToastResId(R.string.string_0015, false);
      return;
    }
    ToastUtils.showToastResId(R.string.string_001b, false);
  }

  /**
   * The reply codes of the send-code request that do not advance: 23 and 32 (the number is
   * already registered) have their own toasts, anything else the default.
   */
  final void showSendError(int errCode)
  {
    switch (errCode)
    {
    case 23:
      ToastUtils.showToast(getString(R.string.string_00dd), false);
      return;
    case 32:
      ToastUtils.showToast(getString(R.string.string_00de), false);
      return;
    default:
      ToastUtils.showToast(getString(R.string.string_00e1), false);
    }
  }

  /**
   * Does nothing once detached. While disabled, the button is drawn at 102 of 255 alpha and shows
   * a different label.
   */
  final void setControlsEnabled(boolean enabled)
  {
    // Once detached the views may no longer be used, so nothing is touched.
    if (this.listener != emptyListener)
    {
      this.mobileInput.setEnabled(enabled);
      this.passwordInput.setEnabled(enabled);
      this.nextButton.setEnabled(enabled);
      if (enabled)
      {
        this.nextButton.getBackground().setAlpha(255);
        this.nextButton.setText(getString(R.string.string_0023));
        return;
      }
      // 102 of 255 is 40% opacity, which marks the button as busy while the request runs.
      this.nextButton.getBackground().setAlpha(102);
      this.nextButton.setText(getString(R.string.string_00da));
    }
  }

  /**
   * The terms line: opens the bundled user agreement.
   */
  final void onLinkClick(View view)
  {
    Intent intent = new Intent(getActivity(), HipuWebViewActivity.class);
    intent.putExtra("url", "file:///android_asset/agreement.html");
    startActivity(intent);
  }

  private void toggleKeyboard(boolean show)
  {
    if (this.listener != emptyListener)
    {
      // The application context's service works whether or not an activity is attached.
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
    // The host must implement VerifyResultListener. Otherwise attaching throws ClassCastException.
    if (activity instanceof VerifyResultListener)
    {
      this.listener = (VerifyResultListener)activity;
      return;
    }
    throw new ClassCastException(activity.toString() + " must implement VerifyResultListener");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.bind_mobile_fragment_layout, container, false);
    this.mobileInput = (EditText)view.findViewById(R.id.mobile_input);
    this.passwordInput = (EditText)view.findViewById(R.id.bind_password_input);
    // Night mode recolours the labels and inputs. Day mode keeps the layout's colours.
    if (HipuApplication.getInstance().nightMode)
    {
      ((TextView)view.findViewById(R.id.bind_mobile_label)).setTextColor(getResources().getColor(R.color.color_002f));
      ((TextView)view.findViewById(R.id.bind_password_label)).setTextColor(getResources().getColor(R.color.color_002f));
      this.mobileInput.setTextColor(getResources().getColor(R.color.color_002f));
      this.passwordInput.setTextColor(getResources().getColor(R.color.color_002f));
    }
    this.nextButton = (Button)view.findViewById(R.id.bind_next_button);
    this.nextButton.setOnClickListener(new VerifyCodeClickListener(this));
    TextView terms = (TextView)view.findViewById(R.id.bind_terms);
    SpannableString text = new SpannableString(getString(R.string.account_terms));
    // The whole terms text is one link span. LinkMovementMethod is needed below for the span to
    // receive clicks.
    text.setSpan(new LinkClickableSpan(this), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    terms.setText(text);
    terms.setMovementMethod(LinkMovementMethod.getInstance());
    Bundle args = getArguments();
    if (args != null)
      this.mobile = args.getString(mobileArgKey);
    // A prefilled number moves focus straight to the password.
    if (!TextUtils.isEmpty(this.mobile))
    {
      this.mobileInput.setText(this.mobile);
      this.passwordInput.requestFocus();
    }
    else
      this.mobileInput.requestFocus();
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
    // The keyboard is hidden on pause and shown again on resume, both only while attached.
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
   * The number must be 11 digits starting with '1', and the password at least 6 characters. On
   * success the number is stored with "86" in front, as the next step expects, and the password
   * in code.
   */
  final boolean validateMobile()
  {
    String mobileStr = this.mobileInput.getText().toString();
    String passwordStr = this.passwordInput.getText().toString();
    // Checks run in order and stop at the first failure, so only one toast shows.
    if (TextUtils.isEmpty(mobileStr))
      ToastUtils.showToast(getString(R.string.string_00d8), false);
    else if (mobileStr.length() != 11)
      ToastUtils.showToast(getString(R.string.string_00d7), false);
    else if (mobileStr.charAt(0) != '1')
      ToastUtils.showToast(getString(R.string.string_00d9), false);
    else if (TextUtils.isEmpty(passwordStr))
      ToastUtils.showToast(getString(R.string.input_password), false);
    else if (passwordStr.length() < 6)
      ToastUtils.showToast(getString(R.string.error_invalid_password2), false);
    else
    {
      // For example "12345678901" is stored as "8612345678901".
      this.mobile = "86" + mobileStr;
      // The password is kept in code for the next step.
      this.code = passwordStr;
      return true;
    }
    return false;
  }
}
