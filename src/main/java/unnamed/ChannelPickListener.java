/*
 * Runs when the CreateChannelRequest started by the guide's add-channel page ends. The progress
 * bar is hidden in every outcome. Only when both the task and the server's answer succeeded is the
 * page told the channels loaded. Otherwise the next button is enabled again so the user can
 * resend, and an error toast is shown.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.guide.UserGuideAddChannelActivity;

/**
 * Answer to the channel picker's create request: the channels are applied, or the page lets the
 * user try again.
 */
public class ChannelPickListener implements TaskListener {
    final UserGuideAddChannelActivity activity;

    public ChannelPickListener(UserGuideAddChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The cast needs the finished task to be a CreateChannelRequest; any other task type
        // throws ClassCastException here.
        CreateChannelRequest request = (CreateChannelRequest) task;
        activity.progressBar.setVisibility(View.GONE);
        if (task.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            UserGuideAddChannelActivity.notifyChannelsLoaded(activity, request);
        } else {
            activity.nextButton.setEnabled(true);
            // If the task itself failed there is no server answer to take a code from, so -1 is
            // shown; otherwise the server's own error code is.
            ToastUtils.showErrorToast(task.getResult().isSuccess() ? request.getApiResult().getCode() : -1);
        }
    }

    @Override
    public void onCancel() {
        activity.progressBar.setVisibility(View.GONE);
        activity.nextButton.setEnabled(true);
    }
}
