/*
 * Signs a user in with a mobile number and password, and reports the outcome to the calling screen
 * through the activity result. onCreate builds the day or night layout, wires focus, click and
 * password-toggle listeners, and prefills the number saved after the last successful login. A
 * login tap runs validateInput, locks the form and hands an Account to a PassportLoginManager,
 * whose callback onLoginResult either stores the number and finishes with RESULT_OK or unlocks the
 * form and shows an error. The field mobile is shared: validateInput fills it with the 86-prefixed
 * number, onActivityResult fills it with a number returned by the reset-password screen, and
 * onResume consumes and clears that returned number.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.Account;
import unnamed.LoginCallback;
import unnamed.MobilePasswordFocusListener;
import unnamed.PasswordToggleListener;
import unnamed.PassportLoginManager;
import unnamed.PhoneFocusListener;
import unnamed.StatEvents;
import unnamed.LoginTask;
import unnamed.ToastUtils;
import unnamed.UserApiClient;

public class MobileLoginAcivity extends HipuBaseActivity implements LoginCallback, OnClickListener {
    private static String TAG = MobileLoginAcivity.class.getSimpleName();
    private ViewGroup phoneGroup;
    private ViewGroup passwordGroup;
    private ImageView showPwdIcon;
    /**
     * A new manager is created on each valid login tap, and onLoginResult reads its error code
     * when the login fails.
     */
    private PassportLoginManager loginTask = null;
    private EditText phoneInput = null;
    private EditText passwordInput = null;
    private Button loginButton = null;
    private TextView registerLink = null;
    /**
     * Holds either "86" plus the 11 typed digits or the number returned from the reset screen;
     * onResume clears it after putting a returned number into the field.
     */
    private String mobile = null;
    private String password = null;
    /**
     * True from onCreate until onBack; onLoginResult returns early once it is false, so a login
     * that completes after the user backs out neither overwrites the cancelled result nor touches
     * the closed form.
     */
    private boolean isActive = false;
    /**
     * Starts false, which matches the masked field; onShowPwd flips it and sets the field and icon
     * to match.
     */
    private boolean passwordVisible = false;

    /**
     * Static bridges to private fields and methods, for code outside the class that holds an
     * activity reference.
     */
    public static ViewGroup getPhoneGroup(MobileLoginAcivity activity) {
        return activity.phoneGroup;
    }

    public static void toggleShowPwd(MobileLoginAcivity activity, View view) {
        activity.onShowPwd(view);
    }

    public static void applyGroupBackground(MobileLoginAcivity activity, ViewGroup group, boolean onFocus) {
        activity.setGroupBackground(group, onFocus);
    }

    public static ViewGroup getPasswordGroup(MobileLoginAcivity activity) {
        return activity.passwordGroup;
    }

    private void onBack() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        isActive = false;
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.close_next, R.anim.close_main);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty number, a
     * length other than 11, a first digit other than 1, then an empty password. For example, an
     * 11-digit entry that starts with 1 plus a non-empty password passes, and mobile becomes "86"
     * followed by those 11 digits.
     */
    @SuppressWarnings("deprecation")
    private boolean validateInput() {
        password = passwordInput.getText().toString();
        String num = phoneInput.getText().toString();
        boolean ret = false;
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showToast(getResources().getString(R.string.input_mobile_empty), false);
        } else if (num.length() != 11) {
            ToastUtils.showToast(getResources().getString(R.string.input_mobile_digits), false);
        } else if (num.charAt(0) != '1') {
            ToastUtils.showToast(getResources().getString(R.string.input_mobile_first_one), false);
        } else {
            // mobile is assigned only after the number passes, so a number that fails leaves the
            // earlier value in place.
            mobile = "86" + num;
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(getString(R.string.input_password), false);
            } else {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiMobileLogin";
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, because Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.act_login_mobile_night);
            // The decor background is tinted only when applyStatusBarStyle returns true, using the
            // top-bar color for the same mode as the layout.
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.common_top_bg_night_color));
            }
        } else {
            setContentView(R.layout.act_login_mobile);
            if (HipuApplication.applyStatusBarStyle(this, true)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.common_top_bg_color));
            }
        }
        isActive = true;

        phoneInput = (EditText) findViewById(R.id.phoneInput);
        phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        passwordInput.setOnFocusChangeListener(new MobilePasswordFocusListener(this));

        phoneGroup = (ViewGroup) findViewById(R.id.phoneInputGroup);
        passwordGroup = (ViewGroup) findViewById(R.id.passwordInputGroup);
        // Both groups start with the unfocused colors.
        setGroupBackground(phoneGroup, false);
        setGroupBackground(passwordGroup, false);

        loginButton = (Button) findViewById(R.id.loginButton);
        setLoginButton(true, getResources().getString(R.string.login));
        loginButton.setOnClickListener(this);
        UserApiClient.getSessionId();
        // getPreferences is private to this activity, and lastMobile is written only by
        // onLoginResult after a successful login. A returning user therefore finds the number
        // filled in, and focus goes straight to the password field.
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        String phoneNum = pref.getString("lastMobile", null);
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneInput.setText(phoneNum);
            passwordInput.requestFocus();
        } else {
            phoneInput.requestFocus();
        }
        findViewById(R.id.backButton).setOnClickListener(this);
        registerLink = (TextView) findViewById(R.id.registerLink);
        registerLink.setOnClickListener(this);
        showPwdIcon = (ImageView) findViewById(R.id.showPwdIcon);
        showPwdIcon.setOnClickListener(new PasswordToggleListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onClick uses for MobileResetPasswordActivity, which puts the
        // number in extra "m" on success. The value reaches the field in onResume, which runs
        // after this callback.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            mobile = data.getStringExtra("m");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backButton) {
            onBack();
        } else if (view.getId() == R.id.registerLink) {
            // The register link opens the reset-password screen and expects its result under
            // request code 1.
            Intent intent = new Intent(MobileLoginAcivity.this, MobileResetPasswordActivity.class);
            startActivityForResult(intent, 1);
            StatEvents.reportEvent("mobile_reset_password");
        } else if (view.getId() == R.id.loginButton) {
            onLogin();
        }
    }

    public void onLogin() {
        // The keyboard is hidden whether or not validation passes.
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(),
                0);
        if (validateInput()) {
            // The button, both fields and the link stay disabled until onLoginResult reports a
            // failure; on success the activity finishes instead.
            setLoginButton(false, getResources().getString(R.string.logging));
            phoneInput.setEnabled(false);
            passwordInput.setEnabled(false);
            registerLink.setEnabled(false);
            loginTask = new PassportLoginManager(this);
            loginTask.setListener(this);
            // the result arrives in onLoginResult()
            Account acc = new Account();
            acc.username = mobile;
            // The stored password is the output of LoginTask.hashPassword, which is given the
            // 86-prefixed number together with the typed password.
            acc.password = LoginTask.hashPassword(mobile, password);
            acc.accountType = 1;
            loginTask.onAccountLoaded(acc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when onActivityResult stored a number. substring(2, 13) needs at least 13
        // characters and keeps characters 2 through 12, so "86" plus 11 digits leaves those 11
        // digits, and the cursor is placed at the end, position 11. mobile is then cleared so the
        // value is applied only once.
        if (!TextUtils.isEmpty(mobile)) {
            phoneInput.getText().clear();
            mobile.length();
            // strip the "86" prefix
            phoneInput.setText(mobile.substring(2, 13));
            phoneInput.setSelection(11);
            mobile = null;
        }
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard on every resume, including the first one after onCreate.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onLoginResult(int result) {
        if (!isActive) {
            return;
        }
        if (result == 0) {
            // The number is saved without its 86 prefix so that it matches what the user types.
            // mobile normally holds the value built by validateInput, and the field text is used
            // only when mobile is null.
            String phone = mobile == null ? phoneInput.getText().toString()
                    : mobile.startsWith("86") ? mobile.substring("86".length()) : mobile;
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            Editor edit = pref.edit();
            edit.putString("lastMobile", phone);
            // commit() writes synchronously, so the number is stored before the activity finishes.
            edit.commit();
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.close_next, R.anim.close_main);

        } else {
            setLoginButton(true, getResources().getString(R.string.login));
            phoneInput.setEnabled(true);
            passwordInput.setEnabled(true);
            registerLink.setEnabled(true);
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            // Error codes 30 and 31 get the wrong-password message, and any other failure gets the
            // generic login-failed message.
            if (loginTask.getErrorCode() == 30 || loginTask.getErrorCode() == 31) {
                ToastUtils.showToastResId(R.string.login_password_error, false);
            } else {
                ToastUtils.showToastResId(R.string.login_failed, false);
            }
        }

    }

    /**
     * The disabled state dims the background to alpha 102 of 255, about 40 percent, and the
     * enabled state restores full opacity.
     */
    private void setLoginButton(Boolean enable, String text) {
        if (enable) {
            loginButton.getBackground().setAlpha(255);
        } else {
            loginButton.getBackground().setAlpha(102);
        }
        loginButton.setEnabled(enable);
        loginButton.setText(text);
    }

    /**
     * A null group is ignored. When unfocused, every child gets the day or night unfocused color;
     * when focused, every child gets one color that is the same in both modes.
     */
    private void setGroupBackground(ViewGroup view, boolean onFocus) {
        int size;

        if (view != null) {
            size = view.getChildCount();
            boolean nightMode = HipuApplication.getInstance().nightMode;
            if (!onFocus) {
                for (int i = 0; i < size; ++i) {
                    view.getChildAt(i).setBackgroundColor(
                            getResources()
                                    .getColor(nightMode ? R.color.my_profile_item_bg_focused_night_color
                                            : R.color.my_profile_item_bg_focused_color));
                }
            } else {
                for (int i = 0; i < size; ++i) {
                    view.getChildAt(i).setBackgroundColor(
                            getResources().getColor(R.color.my_profile_item_bg_choosed_color));
                }
            }

        }
    }

    /**
     * The selection is saved before the transformation method is swapped and reapplied afterwards,
     * so the caret stays where it was. A null method shows plain text,
     * PasswordTransformationMethod masks it, and the eye icon follows the state.
     */
    private void onShowPwd(View v) {
        int start = passwordInput.getSelectionStart();
        int end = passwordInput.getSelectionEnd();
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordInput.setTransformationMethod(null);
            showPwdIcon.setImageResource(R.drawable.icon_password_eye_open);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdIcon.setImageResource(R.drawable.icon_password_eye_close);
        }
        passwordInput.setSelection(start, end);
    }
}
