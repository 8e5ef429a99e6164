package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.RegisterActivity;

/**
 * Result of the register (or guest upgrade) task started by RegisterActivity. The spinner is
 * hidden and the button enabled again; a successful reply hands the task to onRegisterResult,
 * an error reply to handleRegisterError, and a failed request shows the generic error.
 */
public class RegisterTaskListener implements TaskListener {
    final RegisterActivity activity;

    public RegisterTaskListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Spinner and button are reset first, whatever the outcome, so the user can try again.
        activity.showProgress(false);
        activity.registerButton.setEnabled(true);
        // The cast holds only for the LoginTask that RegisterActivity starts; any other task type
        // would throw here.
        LoginTask loginTask = (LoginTask) task;
        // Code 0 means the request itself went through. The API result then says whether the
        // server accepted the registration.
        if (task.getResult().getCode() == 0 && loginTask.getApiResult() != null) {
            if (loginTask.getApiResult().isSuccess()) {
                activity.onRegisterResult(loginTask);
            } else {
                activity.handleRegisterError(loginTask.getApiResult());
            }
        } else {
            ToastUtils.showToastResId(R.string.login_error_register, false);
        }
    }

    @Override
    public void onCancel() {
    }
}
