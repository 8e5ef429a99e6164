package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * Result of subscribing the channels picked by role: on success the screen tells how many were
 * added and closes (they are in the channel list already); on failure it stays for another try.
 */
public class RoleSubmitCallback implements ChannelSubscribeCallback {
    final PickChannelByRoleActivity activity;

    public RoleSubmitCallback(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, Channel... channels) {
        PickChannelByRoleActivity.dismissLoading(activity);
        // errorCode 0 is success, and the toast counts the channels passed back.
        if (errorCode == 0) {
            ToastUtils.showToast(activity.getString(R.string.role_channels_added, channels.length), false);
            // RESULT_OK tells the caller that channels were added.
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        } else {
            // There is no finish on failure, so the picks stay for another try.
            ToastUtils.showToastResId(R.string.network_error, false);
        }
    }
}
