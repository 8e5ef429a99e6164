/*
 * Turns the finished version check into one of four outcomes: the forced dialog, the optional
 * dialog, an "already latest" result, or a failure. The outcome is stored into owner.updateInfo,
 * which the dialogs and startDownload read. onLoginRefresh fires on every finished check. When a
 * dialog opens, the onLoginChanged call is left to the dialog's listener; otherwise it is made
 * here.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.text.TextUtils;

/**
 * Callback for the client version request.
 */
class UpdateRequestCallback implements TaskListener {

    final AppUpdater owner;

    UpdateRequestCallback(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task baseTask) {
        // Other task types are ignored completely, including the refresh notification.
        if (baseTask instanceof ClientVersionRequest) {
            if (owner.callback != null) {
                owner.callback.onLoginRefresh();
            }

            ClientVersionRequest task = (ClientVersionRequest) baseTask;
            TaskResult result = baseTask.getResult();
            if (result.isSuccess() && task.getApiResult().isSuccess()) {

                owner.updateInfo = task.getLatestVersion();
                boolean available = false;
                // An update counts as available only if the server sent both a version and a
                // download URL and that version is newer than the installed one.
                if (owner.updateInfo != null && !TextUtils.isEmpty(owner.updateInfo.version)
                        && !TextUtils.isEmpty(owner.updateInfo.downloadUrl)) {
                    available = owner.isVersionOlder(owner.updateInfo.version);
                }

                if (available) {

                    // The forced dialog appears only when forceUpdate is set and the installed
                    // version is also below minVersion; otherwise even a forced release gets the
                    // cancellable dialog.
                    if (owner.updateInfo.forceUpdate) {
                        if (owner.needsUpdate(owner.updateInfo.minVersion)) {
                            owner.showForceUpdateDialog();
                        } else {
                            owner.showUpdateDialog();
                        }
                    } else {
                        owner.showUpdateDialog();
                    }
                } else {
                    // Reached when the reply is successful but no newer version applies.
                    if (owner.showErrors) {
                        ToastUtils.showToastResId(R.string.update_is_latest, true);
                    }
                    if (owner.callback != null) {
                        owner.callback.onLoginChanged();
                    }
                }
            } else {
                // Either the task or the API result failed; updateInfo is left as it was.
                if (owner.showErrors) {
                    ToastUtils.showToastResId(R.string.request_failure, false);
                }
                if (owner.callback != null) {
                    owner.callback.onLoginChanged();
                }
            }
        }
    }


    @Override
    public void onCancel() {
    }
}
