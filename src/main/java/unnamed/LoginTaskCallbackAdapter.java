/*
 * Central finish handler for every task started with a manager's callback field. A failed task
 * result is retried by resetting and re-executing the same task while the counter for its kind is
 * above zero. Each retry first takes one off, so a counter of 6 allows 6 retries, 7 runs in all.
 * When retries run out, or the task is of another kind, the manager is told of the failure. A
 * successful task result is then checked again at the API level and sent to the handler for its
 * kind.
 */
package unnamed;

import android.util.Log;

/**
 * 这里对于登录任务结果做一些通用处理
 */
class LoginTaskCallbackAdapter implements TaskListener {
	final LoginManagerBase manager;

	LoginTaskCallbackAdapter(LoginManagerBase manager) {
		this.manager = manager;
	}

	@Override
	public void onStart(Task task) {
	}

	/**
	 * 任务完成的业务
	 */
	@Override
	public void onFinish(Task task) {
		if (!task.getResult().isSuccess()) {
			if (((task instanceof LoginOtherAccountTask)) && (manager.xiaomiRetries > 0)) {
				manager.xiaomiRetries = (-1 + manager.xiaomiRetries);
				((LoginOtherAccountTask) task).reset();
				((LoginOtherAccountTask) task).execute();
				Log.v(LoginManagerBase.TAG, "going to retry login with xiaomi token");
			} else if (((task instanceof DefaultLoginTask)) && (manager.passportRetries > 0)) {
				manager.passportRetries = (-1 + manager.passportRetries);
				((DefaultLoginTask) task).reset();
				((DefaultLoginTask) task).execute();
			} else if (((task instanceof RegisterTask)) && (manager.thirdPartyRetries > 0)) {
				manager.thirdPartyRetries = (-1 + manager.thirdPartyRetries);
				((RegisterTask) task).reset();
				((RegisterTask) task).execute();
			} else {
				manager.notifyFailure();
			}
		} else if ((task instanceof LoginOtherAccountTask)) {
			// A task of this kind uses up one from xiaomiRetries even on success.
			manager.xiaomiRetries = (-1 + manager.xiaomiRetries);
			LoginOtherAccountTask loginTask = (LoginOtherAccountTask) task;
			// Task success and API success are separate checks; an API failure here goes to
			// onLoginError with its code.
			if (loginTask.getApiResult().isSuccess()) {
				manager.loggedIn = true;
				Log.v(LoginManagerBase.TAG, "Login with xiaomi token success.");
				FeatureFlags.record(FeatureKey.LOGIN);
				manager.handleXiaomiResult(loginTask);
			} else {
				manager.onLoginError(loginTask.getApiResult().getCode());
			}
		} else if ((task instanceof RegisterTask)) {
			RegisterTask registerTask = (RegisterTask) task;
			// Handled wholly by the manager, which checks the API result itself.
			manager.handleThirdPartyResult(registerTask);
		} else if ((task instanceof DefaultLoginTask)) {
			DefaultLoginTask loginTask = (DefaultLoginTask) task;
			if (loginTask.getApiResult().isSuccess()) {
				manager.handlePassportResult(loginTask);
			} else {
				// The raw API code reaches the listener through reportError.
				manager.reportError(loginTask.getApiResult().getCode());
			}
		}
	}

	@Override
	public void onCancel() {

	}

}
