/*
 * Collects an email and password and registers an account. When the current account is a guest,
 * meaning a positive userId and a username starting with "HG_", it sends the credentials through
 * UpdateInfoTask instead of RegisterTask. The task reports to loginCallback, and the outcome is
 * applied through the public onRegisterResult or handleRegisterError. The task's listener is
 * detached in onStop and reattached in onStart, where a result that arrived in between is
 * delivered. This lets a task outlive the visible page.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.NewsCacheStore;
import unnamed.StatEvents;
import unnamed.StatReporter;
import unnamed.TaskListener;
import unnamed.RegisterEditorActionListener;
import unnamed.RegisterTaskListener;
import unnamed.Logger2;
import unnamed.ToastUtils;
import unnamed.DeviceUtils;
import unnamed.ApiResult;
import unnamed.LoginTask;
import unnamed.RegisterTask;
import unnamed.UpdateInfoTask;

public class RegisterActivity extends Activity {
	private static final String TAG = RegisterActivity.class.getSimpleName();

	/**
	 * Never null after onCreate; a new Account replaces a missing one.
	 */
	Account currentUser = null;
	boolean passwordVisible = false;
	TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(this);
	private String fromSource = "Settings";
	/**
	 * Holds the RegisterTask or UpdateInfoTask in flight, so onStart and onStop can move its
	 * listener.
	 */
	private LoginTask loginTask = null;

	private String email = null;
	private String password = null;
	private String cachedCredential = null;
	private EditText emailInput = null;
	private EditText passwordInput = null;
	private TextView showPasswordToggle = null;
	private View guideView = null;
	public Button registerButton = null;

	/**
	 * Set in onResume; onPause reports the time since then.
	 */
	private long resumeTimeMillis = 0L;

	private TaskListener loginCallback = new RegisterTaskListener(this);

	/**
	 * Code 32 means the email is already registered, so the error goes on the email field and that
	 * field takes focus; any other code shows a generic toast.
	 */
	public void handleRegisterError(ApiResult apiResult) {
		int resultCode = apiResult.getCode();
		if(resultCode == 32) {
			emailInput.setError(getString(R.string.email_has_been_registered));
			emailInput.requestFocus();
		}
		else {
			ToastUtils.showToastResId(R.string.login_error_register, false);
		}
	}

	/**
	 * With a returned user, the account type is set to 1, the previous account's role-selection
	 * state is carried over, and the account is saved and installed. A NewsCacheStore whose
	 * channelId is the new user ID is then registered, flags are set, and the page finishes with
	 * RESULT_OK.
	 */
	public void onRegisterResult(LoginTask loginTask) {
		ToastUtils.showToastResId(R.string.register_success, true);

		Account registeredAccount = loginTask.getUser();
		if (registeredAccount != null) {
			Account formerAccount = AccountManager.getInstance().getAccount();
			registeredAccount.accountType = 1;
			registeredAccount.finishedRoleSelect = formerAccount.finishedRoleSelect;
			registeredAccount.save();
			AccountManager.getInstance().setAccount(registeredAccount);

			NewsCacheStore tmp = new NewsCacheStore();
			tmp.channelId = registeredAccount.userId;
			AccountManager.getInstance().putUserData(tmp);

			Logger2.debug(TAG, "login/register: username=" + registeredAccount.username);
			Logger2.debug(TAG, "login/register: credits=" + registeredAccount.credits);
			Logger2.debug(TAG, "login/register: userid =" + registeredAccount.userId);

			AccountManager.getInstance().initialized = true;
			DeviceUtils.refresh();

			setResult(RESULT_OK);

            AccountManager.getInstance().loginChanged = true;

			finish();
			overridePendingTransition(2130968602, 2130968597);
		}
	}

	public void showProgress(boolean visible) {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.login_loading);
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void startRegisterTask() {
		loginTask = new RegisterTask(loginCallback);
		loginTask.setPlainCredentials(email, password);
		loginTask.execute();
	}

	/**
	 * The password is checked before the email, so when both are wrong the email field gets focus.
	 * For example, an empty email with password "abc" marks both fields and focuses the email. A
	 * password needs at least 6 characters, and an email only needs an "@".
	 */
	public void attemptRegister() {
		// Reset errors.
		emailInput.setError(null);
		passwordInput.setError(null);

		// Store values at the time of the login attempt.
		email = emailInput.getText().toString();
		password = passwordInput.getText().toString();
        boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(password)) {
			passwordInput.setError(getString(R.string.error_field_required));
			focusView = passwordInput;
			cancel = true;
		} else if (password.length() < 6) {
			passwordInput.setError(getString(R.string.error_invalid_password2));
			focusView = passwordInput;
			cancel = true;
		}

		if (TextUtils.isEmpty(email)) {
			emailInput.setError(getString(R.string.error_field_required));
			focusView = emailInput;
			cancel = true;
		} else if (!email.contains("@")) {
			emailInput.setError(getString(R.string.error_invalid_email));
			focusView = emailInput;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt register and focus the
			// last checked form field with an error.
			focusView.requestFocus();
		} else {
			showProgress(true);
			// A disabled button is also what onStart treats as "task still in flight".
			registerButton.setEnabled(false);

			getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Account account = AccountManager.getInstance().getAccount();
			// A guest account gets upgraded instead of registering a new one.
			if(account!=null && account.userId>0 && account.username.startsWith("HG_")) {
				Logger2.debug(TAG, "old guest id=" + account.userId);
				Logger2.debug(TAG, "old user name=" + account.username);
				loginTask = new UpdateInfoTask(loginCallback);
				loginTask.setPlainCredentials(email, password);
				loginTask.execute();
			}
			else {
				loginTask = new RegisterTask(loginCallback);
				loginTask.setPlainCredentials(email, password);
				loginTask.execute();
			}
		}
	}

	public void onBack(View v) {
		// Tells the caller that nothing was registered.
		setResult(RESULT_CANCELED);
		this.finish();
		overridePendingTransition(2130968602, 2130968597);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		currentUser = AccountManager.getInstance().getAccount();
		if (currentUser == null) {
			currentUser = new Account();
		}

		if(HipuApplication.getInstance().nightMode){
			setContentView(R.layout.register_night);
		}else{
			setContentView(R.layout.register);
		}
		

		// A missing "from" extra becomes "Guide", overriding the field's initial "Settings".
		fromSource = getIntent().getStringExtra("from");
		if (fromSource == null) {
			fromSource = "Guide";
		}

		registerButton = (Button) findViewById(R.id.register_button);
		showPasswordToggle = (TextView) findViewById(R.id.show_password_toggle);

		// A username ending in ".com" is kept in email as the address, but it is not written into
		// the input field.
		if (currentUser.username != null && currentUser.username.endsWith(".com")) {
			email = currentUser.username;
		} 

		emailInput = (EditText) findViewById(R.id.email);
		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput.setOnEditorActionListener(editorActionListener);
		guideView = findViewById(R.id.guide4register);

		StatEvents.reportEvent(this, "PageRegister");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// duration / 1000 truncates to whole seconds, so 2,999 ms is reported as 2.
		final long duration = System.currentTimeMillis() - resumeTimeMillis;

		StatEvents.reportPageTime("uiRegister", duration / 1000);
		StatReporter.startSession(this, StatReporter.typeTwo);
	}

	public void onRegister(View v) {
		attemptRegister();
	}

	@Override
	protected void onResume() {
		// The timestamp is taken before super.onResume so that the base-class resume counts toward
		// the page time.
		resumeTimeMillis = System.currentTimeMillis();
		super.onResume();
		StatReporter.endSession(this, StatReporter.typeTwo);
	}

	public void onShowPwd(View v) {
		passwordVisible = !passwordVisible;
		if (passwordVisible) {
			// A null transformation shows the password as typed; the toggle icon switches to
			// match.
			passwordInput.setTransformationMethod(null);
			showPasswordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_visible_pressed,0,0,0);
		} else {
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			showPasswordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_visible_normal,0,0,0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The disabled button means the task's result has not reached the page; a result that
		// came while the page was stopped was dropped, so it is handed over here.
		if (loginTask != null && !registerButton.isEnabled()) {
			loginTask.setListener(loginCallback);
			if (loginTask.getResult() != null) {
				loginCallback.onFinish(loginTask);
			}
		}
	}

	@Override
	protected void onStop() {
		// Detaching stops a finishing task from calling into the stopped page; onStart reattaches
		// it and delivers any result that came in meanwhile.
		super.onStop();
		if (loginTask != null) {
			loginTask.setListener(null);
		}
	}
}
