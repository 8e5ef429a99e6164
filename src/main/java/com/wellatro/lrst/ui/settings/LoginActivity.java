/*
 * Signs a user in by email and password: attemptLogin validates the fields, hashes the password
 * with the lowercased email, and passes the account to a PassportLoginManager whose result comes
 * back to onLoginResult. The "from" extra decides what success does: "comment" returns at once,
 * and any other source reloads AccountManager and records login_finished first. Registration runs
 * RegisterActivity for result code 111, and that activity's result is passed straight through.
 * Forgotten passwords go to a ResetPasswordTask, and the time between onResume and onPause is
 * reported as page time.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.DefaultLoginTask;
import unnamed.ForgetPasswordCallbackImpl;
import unnamed.LoginCallback;
import unnamed.LoginTask;
import unnamed.PassportLoginManager;
import unnamed.PasswordEditorActionListener;
import unnamed.ResetPasswordTask;
import unnamed.Settings2;
import unnamed.StatEvents;
import unnamed.StatReporter;
import unnamed.TaskDispatcher;
import unnamed.TaskListener;
import unnamed.ToastUtils;

public class LoginActivity extends Activity implements LoginCallback {
    Account loginRequest = null;
    PassportLoginManager loginTask = null;

    /**
     * Set when a login request starts and cleared in onLoginResult, so repeated taps do not start
     * a second request while one is pending.
     */
    boolean loggingIn = false;

    private static final String TAG = LoginActivity.class.getSimpleName();
    private long resumeTime = 0;
    TextView.OnEditorActionListener editorActionListener = new PasswordEditorActionListener(
            this);

    /**
     * onCreate replaces this with the "from" extra or with "Profile". Only the value "comment"
     * changes behaviour.
     */
    private String source = "profile";

    private DefaultLoginTask resetTask = null;
    private String email = null;
    private String password = null;

    private EditText emailInput = null;
    private EditText passwordInput = null;

    private Button loginButton = null;

    private TextView commentHint = null;
    private View commentView = null;

    private void showProgress(final boolean show) {
        final ProgressBar progressbar = (ProgressBar) findViewById(R.id.login_progress);
        if (show) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    public void attemptLogin() {
        // Errors from a previous attempt are cleared so that only the current problems show.
        emailInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the login attempt.
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a password.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_required));
            focusView = passwordInput;
            cancel = true;
        }

        // Check for an email address.
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.error_field_required));
            focusView = emailInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form
            // field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and start the login attempt.
            showProgress(true);
            // The spinner is shown before this guard, so a tap during a pending login only shows
            // the spinner again.
            if (!loggingIn) {
                loggingIn = true;

                loginTask = new PassportLoginManager(this);
                loginTask.setListener(this);

                Account loginAccount = new Account();
                loginAccount.username = email;
                // The username keeps its typed case, but the hash is computed from the lowercased
                // email and the raw password.
                loginAccount.password = LoginTask.hashPassword(
                        email.toLowerCase(), password);

                // This activity is the manager's listener, so the outcome arrives through
                // onLoginResult.
                loginTask.onAccountLoaded(loginAccount);

                this.getWindow().setSoftInputMode(
                        LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    @Override
    public void onLoginResult(int ret) {
        showProgress(false);

        loggingIn = false;

        // A result of 0 is success. A "comment" caller gets RESULT_OK back with the slide
        // animation; any other caller first gets the scheduler flushed, the account reloaded and
        // login_finished stored.
        if (ret == 0) {
            if (source.equals("comment")) {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.anim_silde_right_in,
                        R.anim.anim_silde_left_out);
            } else {
                TaskDispatcher.getInstance().flushScheduler();

                AccountManager am = AccountManager.getInstance();
                am.load();
                HipuApplication.getInstance().offlineSyncing = true;
                am.initialized = true;

                Settings2.putBoolean(
                        "login_finished", true);

                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            // Error codes 30 and 31 show the no-user-or-password message, and every other failure
            // shows the connection error. In both cases the activity stays open for another try.
            if (loginTask.getErrorCode() == 30
                    || loginTask.getErrorCode() == 31) {
                ToastUtils.showToastResId(R.string.no_user_or_password, false);
            } else {
                ToastUtils.showToastResId(R.string.connection_error, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code used in onRegist. RegisterActivity's result code becomes this
        // activity's result, and this activity closes.
        if (requestCode == 111) {
            setResult(resultCode);
            finish();
            overridePendingTransition(R.anim.anim_silde_right_in,
                    R.anim.anim_silde_left_out);
        }
    }

    public void onBack(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.anim_silde_right_in,
                R.anim.anim_silde_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.activity_login_night);
        } else {
            setContentView(R.layout.activity_login);
        }

        source = getIntent().getStringExtra("from");

        if (source == null) {
            source = "Profile";
        }

        // Set up the login form.
        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(editorActionListener);

        loginButton = (Button) findViewById(R.id.regist_button);

        commentView = findViewById(R.id.comment_view);
        commentHint = (TextView) findViewById(R.id.comment_hint);

        if (source.equals("comment")) {
            commentHint.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
        }

        StatEvents.reportEvent(this, "PageLogin");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loginTask != null) {
            // Clearing the listener stops a result that arrives after destruction from calling
            // back into this activity.
            loginTask.setListener((LoginCallback) null);
        }
    }

    public void onForgetPassword(View v) {
        // The email pattern check only runs when SDK_INT is above 7 (android.util.Patterns
        // appeared in API 8). On older versions the reset request is sent without checking the
        // address.
        if (Build.VERSION.SDK_INT > 7) {
            String emailString = emailInput.getText().toString();
            // The whole text must match the email pattern. If it does not, an error is shown and
            // no request is sent.
            if (!emailString.matches(Patterns.EMAIL_ADDRESS.toString())) {
                emailInput.setError(getString(R.string.error_field_required));
                return;
            }

            this.getWindow().setSoftInputMode(
                    LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // The reset result is delivered to forgetPasswordCallback.
        ResetPasswordTask task = new ResetPasswordTask(forgetPasswordCallback);
        task.setUsername(emailInput.getText().toString());
        task.execute();
    }

    public void onLogin(View v) {
        attemptLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Time is measured from the last onResume and reported in whole seconds, because of
        // integer division: 2500 ms becomes 2.
        long duration = System.currentTimeMillis() - resumeTime;
        StatEvents.reportPageTime("uiLogin", duration / 1000);
        StatReporter.startSession(this, StatReporter.typeTwo);
    }

    public void onRegist(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTime = System.currentTimeMillis();
        StatReporter.endSession(this, StatReporter.typeTwo);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Detaches the listener from resetTask if one is set.
        if (resetTask != null) {
            resetTask.setListener((TaskListener) null);
        }
    }

    private TaskListener forgetPasswordCallback = new ForgetPasswordCallbackImpl(
            this);
}
