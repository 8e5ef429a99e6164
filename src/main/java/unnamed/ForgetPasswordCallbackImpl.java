package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.LoginActivity;

/**
 * Result of the reset-password request sent from LoginActivity's "forgot password": a toast
 * tells whether the reset mail was sent. Code 30 means the address has no account.
 */
public class ForgetPasswordCallbackImpl implements TaskListener {
    final LoginActivity activity;

    public ForgetPasswordCallbackImpl(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The cast holds only for ApiRequest2 tasks, so this listener suits that request alone.
        ApiResult apiResult = ((ApiRequest2) task).getApiResult();
        // A non-zero task code or a missing parsed result shows the connection error. The API code
        // is looked at only after both pass.
        if (task.getResult().getCode() != 0 || apiResult == null) {
            ToastUtils.showToastResId(R.string.connection_error, false);
        } else if (apiResult.isSuccess()) {
            ToastUtils.showToastResId(R.string.reset_password_mail_sent, true);
        } else if (apiResult.getCode() == 30) {
            ToastUtils.showToastResId(R.string.no_user_or_password, false);
        } else {
            ToastUtils.showToastResId(R.string.reset_password_failed, false);
        }
    }

    @Override
    public void onCancel() {
    }
}
