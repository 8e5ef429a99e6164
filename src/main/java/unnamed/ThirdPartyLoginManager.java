/*
 * Device-based guest login. startLogin builds an account whose username and password are both the
 * device id and runs GuestLoginTask with callback2 rather than the base callback. onAccountLoaded
 * hashes the lowercased username with the username as password and starts the passport task, whose
 * finish goes through the base adapter.
 */
package unnamed;

import android.app.Activity;

/**
 * 使用设备标识的游客登录管理类
 */
public class ThirdPartyLoginManager extends LoginManagerBase {

	/**
	 * Guest tasks report to this listener, not to the shared retry adapter.
	 */
	TaskListener callback2 = new ThirdPartyLoginCallback(this);

	/**
	 * 用设备标识创建本地账号
	 */
	private Account createLocalAccount() {
		Account account = new Account();
		account.username = DeviceUtils.getDeviceId();
		account.password = account.username;
		account.accountType = 0;
		return account;
	}

	private void loginWithThirdParty(String deviceToken, boolean isPrivate) {
		GuestLoginTask task = new GuestLoginTask(callback2);
		task.setCredentials(deviceToken, isPrivate);
		task.execute();
	}

	@Override
	public void onAccountLoaded(Account account) {
		this.account = account;
		account.password = LoginTask.hashPassword(account.username.toLowerCase(), account.username);
		startPassportLogin(account);
	}

	/**
	 * 无用
	 */
	@Override
	protected void handleXiaomiResult(LoginOtherAccountTask xiaomiTask) {
	}

	/**
	 * 无用
	 */
	@Override
	protected void onLoginError(int errorCode) {

	}

	/**
	 * 无用
	 */
	@Override
	protected void setErrorCode(int errorCode) {
	}

	@Override
	protected void reportError(int errorCode) {
		this.errorCode = errorCode;
		// The listener receives only 0 or -1 rather than the raw code: 0 stays success, and
		// anything else becomes failure.
		if (errorCode == 0) {
			notifyResult(true);
		} else {
			notifyResult(false);
		}
	}

	public ThirdPartyLoginManager(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void startLogin(boolean isPrivate) {
		account = createLocalAccount();
		if (account == null) {
			notifyResult(false);
		} else {
			loginWithThirdParty(account.username, isPrivate);
		}
	}
}
