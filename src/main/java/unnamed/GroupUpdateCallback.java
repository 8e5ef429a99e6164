package unnamed;

import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;

/**
 * Result of editing a group: on success the screen closes (the channel list is fetched again by
 * RequestManager); on failure the error is shown and the user can try again.
 */
public class GroupUpdateCallback implements GroupCallback {

    final ChannelGroupCreateActivity activity;

    public GroupUpdateCallback(ChannelGroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, Group group) {
        // Hidden on both outcomes, so after a failure the form is usable again for a retry.
        ChannelGroupCreateActivity.getProgressView(activity).setVisibility(View.GONE);
        if (errorCode == 0) {
            // The keyboard is hidden before finish(), while the activity is still showing.
            ChannelGroupCreateActivity.hideKeyboardFor(activity);
            ToastUtils.showToastResId(R.string.update_group_success, true);
            activity.finish();
        } else {
            ToastUtils.showErrorToast(errorCode);
        }
    }
}
