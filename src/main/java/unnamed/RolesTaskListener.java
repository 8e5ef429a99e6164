package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.guide.UserGuideRolesActivity;

import java.util.LinkedList;

/**
 * Answer to the guide's home/channel-qa request: the channels offered for the picked roles go on
 * to the channel picker; a failed or empty answer is asked again while tries are left, and the
 * submit button comes back once the screen gives up.
 */
public class RolesTaskListener implements TaskListener {
    final UserGuideRolesActivity activity;

    public RolesTaskListener(UserGuideRolesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The cast holds only while this listener is attached to ChannelQaRequest tasks.
        ChannelQaRequest request = (ChannelQaRequest) task;
        LinkedList<Channel> channels = request.getQuestions();
        // Both the transport result and the API result must succeed, and at least one channel must
        // arrive, before the picker opens.
        if (task.getResult().isSuccess() && request.getApiResult().isSuccess()
                && channels != null && !channels.isEmpty()) {
            activity.loadingView.setVisibility(View.GONE);
            activity.submitButton.setEnabled(true);
            UserGuideRolesActivity.goToAddChannel(activity, channels);
        } else {
            // A failed or empty answer is requested again here.
            UserGuideRolesActivity.submitRoles(activity);
            // A hidden loading view means submitRoles stopped retrying, so the user gets the
            // button back.
            if (activity.loadingView.getVisibility() != View.VISIBLE) {
                activity.submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCancel() {
        // Cancelling ends the wait just as a success does, so the button is enabled again.
        activity.loadingView.setVisibility(View.GONE);
        activity.submitButton.setEnabled(true);
    }
}
