/*
 * Base login controller shared by the concrete managers. Each start method builds a task, stores
 * it in currentTask and executes it with callback as its listener, so every finish reaches
 * LoginTaskCallbackAdapter. That adapter reads and decrements the retry counters here and calls
 * back into the handle methods, onLoginError and reportError. Results reach the listener through
 * notifyResult, which maps success to 0 and failure to -1, or through reportError, which passes
 * the raw code.
 */
package unnamed;

import android.app.Activity;

/**
 * 登录流程基类，主要用来控制登录的流程，内部会派发对应的登录任务到服务器
 */
public abstract class LoginManagerBase {
	/**
	 * Used as the log tag by the callback adapter.
	 */
	static final String TAG = LoginManagerBase.class.getSimpleName();
	// 普通登录重试次数
	protected int passportRetries = 6;
	// 第三方登录重试次数
	protected int thirdPartyRetries = 6;
	// 小米登录重试次数
	protected int xiaomiRetries = 6;
	// 当前启动界面的Activity
	protected Activity activity = null;
	// 当前账号
	protected Account account = null;
	// 错误码
	protected int errorCode = 0;
	// 是否登录成功了
	protected boolean loggedIn = false;
	/**
	 * Passed through to LoginOtherAccountTask.setAccountParams; nothing in these classes changes
	 * it.
	 */
	protected boolean autoRetry = false;

	/**
	 * Holds the task most recently started by either start method.
	 */
	ApiRequest2 currentTask = null;

	// 登录结果回调
	LoginCallback listener = null;

	/**
	 * 登录任务的结果回调
	 */
	protected TaskListener callback = new LoginTaskCallbackAdapter(this);

	protected abstract void handleXiaomiResult(LoginOtherAccountTask xiaomitask);

	protected abstract void onLoginError(int errorCode);

	/**
	 * 通知登录结果
	 */
	protected void notifyResult(boolean result) {
		// Without a listener the result is dropped, so set the listener before starting a login.
		if (listener != null) {
			listener.onLoginResult(result ? 0 : -1);
		}
	}

	public LoginManagerBase(Activity activity) {
		this.activity = activity;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public abstract void onAccountLoaded(Account account);

	protected void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
		notifyResult(false);// 设置了错误码那就是失败了
	}

	/**
	 * 设置登录结果的监听者
	 */
	public void setListener(LoginCallback listener) {
		this.listener = listener;
	}

	/**
	 * 用户名、密码登录
	 */
	public void startPassportLogin(Account user) {
		DefaultLoginTask defaultLoginTask = new DefaultLoginTask(callback);
		defaultLoginTask.setPlainCredentials(user.username, user.password);
		currentTask = defaultLoginTask;
		defaultLoginTask.execute();
	}

	/**
	 * 小米的登录
	 */
	protected void startXiaomiLogin(Account user) {
		LoginOtherAccountTask loginTask = new LoginOtherAccountTask(callback);
		// The default is 90 days in seconds, 90 × 24 × 3600 = 7,776,000. It stays when
		// thirdPartyExpire is null or not a number, because that parse failure is caught.
		long expiresIn = 90 * 24 * 3600;
		try {
			expiresIn = Long.valueOf(user.thirdPartyExpire).longValue();
		} catch (Exception e) {
		}
		loginTask.setAccountParams(user.thirdPartyUid, user.token, expiresIn, user.thirdPartyType, autoRetry,
				getTokenSource(user.thirdPartyExtra));
		currentTask = loginTask;
		loginTask.execute();
	}

	protected String getTokenSource(String tokenSource) {
		// The base version returns null, so the task gets a null token source unless a subclass
		// overrides this.
		return null;
	}

	/**
	 * 成功后的业务处理
	 */
	protected void handlePassportResult(DefaultLoginTask passportUser) {
		Account user = passportUser.getUser();
		if (user != null) {
			Account localUser = AccountManager.getInstance().getAccount();
			// When the returned user has the same userId as the stored account, the stored token
			// is copied over before saving, so that token is kept.
			if (localUser != null && user.userId == localUser.userId) {
				user.token = localUser.token;
			}
			user.save();
			AccountManager.getInstance().setAccount(user);
			FeatureFlags.record(FeatureKey.LOGIN);
			notifyResult(true);
		} else {
			notifyResult(false);
		}
	}

	protected void handleThirdPartyResult(RegisterTask thirdpartyTask) {
		// There are three outcomes. Success with an account hands it to onAccountLoaded, success
		// without one fails with -1, and failure forwards the server code. Both failures go
		// through setErrorCode, which subclasses may override.
		if (thirdpartyTask.getApiResult().isSuccess()) {
			Account account = thirdpartyTask.getUser();
			if (account != null) {
				Account localUser = AccountManager.getInstance().getAccount();
				if (localUser != null && account.userId == localUser.userId) {
					account.token = localUser.token;
				}
				account.save();
				AccountManager.getInstance().setAccount(account);
				onAccountLoaded(account);
			} else {
				setErrorCode(-1);
			}
		} else {
			setErrorCode(thirdpartyTask.getApiResult().getCode());
		}
	}

	protected void notifyFailure() {
		notifyResult(false);
	}

	/**
	 * 处理错误
	 */
	protected void reportError(int errorCode) {
		// Unlike notifyResult, the listener receives errorCode itself, which may be any server
		// code.
		this.errorCode = errorCode;
		if (listener != null) {
			listener.onLoginResult(errorCode);
		}
	}
}
