/*
 * Password-login manager: when an account is loaded, it marks it as a passport login and starts
 * the username-and-password task with it; the two result hooks do nothing.
 */
package unnamed;

import android.app.Activity;

/**
 * 普通用户登录管理类
 */
public class PassportLoginManager extends LoginManagerBase {

	public PassportLoginManager(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onAccountLoaded(Account account) {
		this.account = account;
		this.account.passportLogin = true;
		startPassportLogin(account);
	}

	@Override
	protected void handleXiaomiResult(LoginOtherAccountTask xiaomiTask) {
	}

	@Override
	protected void onLoginError(int errorCode) {
	}

}
