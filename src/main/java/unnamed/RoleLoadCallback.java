package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * Answer to the pick-by-role screen's channel/social-role-channel request: the roles are kept and
 * shown when every role came with its channels; otherwise a toast tells why and the screen
 * closes, having nothing to show.
 */
public class RoleLoadCallback implements TaskListener {
    final PickChannelByRoleActivity activity;

    public RoleLoadCallback(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The loading view goes first, even when the screen is already closing.
        PickChannelByRoleActivity.dismissLoading(activity);
        if (activity.isFinishing()) {
            return;
        }
        // The cast assumes this listener is given only the social-role-channel request.
        SocialRoleChannelRequest request = (SocialRoleChannelRequest) task;
        // Transport and server must both succeed. Either failure closes the screen, which then has
        // nothing to show.
        if (!task.getResult().isSuccess() || !request.getApiResult().isSuccess()) {
            ToastUtils.showToastResId(R.string.network_error, false);
            activity.finish();
            return;
        }
        PickChannelByRoleActivity.setRoles(activity, request.getGroups());
        // Roles are stored before the check, which reads them back from the activity.
        if (PickChannelByRoleActivity.isRoleDataValid(activity)) {
            PickChannelByRoleActivity.showRoles(activity);
        } else {
            ToastUtils.showToastResId(R.string.not_enough_data, false);
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
        // A cancel only dismisses the loading view; the screen stays open.
        PickChannelByRoleActivity.dismissLoading(activity);
    }
}
