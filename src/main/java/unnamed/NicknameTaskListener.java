package unnamed;

import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.NicknameEditActivity;

/**
 * Result of the SetNicknameTask started by NicknameEditActivity.onSave. On success the new name is
 * kept in the account and the editor closes; otherwise an error toast shows and the editor stays
 * open. Either way the spinner hides and a new save is allowed.
 */
public class NicknameTaskListener implements TaskListener {

    final NicknameEditActivity owner;

    public NicknameTaskListener(NicknameEditActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The spinner is hidden first, so every outcome clears it, including tasks of another
        // type.
        NicknameEditActivity.getProgressBar(owner).setVisibility(View.GONE);
        if (task instanceof SetNicknameTask) {
            SetNicknameTask nicknameTask = (SetNicknameTask) task;
            // The name is stored only when both the request and the API reply succeed.
            if (nicknameTask.getResult().isSuccess() && nicknameTask.getApiResult().isSuccess()) {
                Account user = NicknameEditActivity.getUser(owner);
                user.nickname = NicknameEditActivity.getNewNickname(owner);
                user.save();
                ToastUtils.showToastResId(R.string.save_success, true);
                owner.onBack(null);
            } else if (nicknameTask.getResult().isSuccess()) {
                ToastUtils.showErrorToast(nicknameTask.getApiResult().getCode());
            } else {
                ToastUtils.showToastResId(R.string.nickname_save_failure, false);
            }
        }
        // Reset after the outcome is handled, so a new save can start.
        NicknameEditActivity.setSaving(owner, false);
    }

    @Override
    public void onCancel() {
        // A cancelled save unlocks the editor without any toast.
        NicknameEditActivity.getProgressBar(owner).setVisibility(View.GONE);
        NicknameEditActivity.setSaving(owner, false);
    }
}
