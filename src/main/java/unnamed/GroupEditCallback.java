package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.navibar.ChannelGroupEditActivity;

/**
 * Result of saving a group in the old group editor: on success the screen closes (the channel
 * list is fetched again by RequestManager); on failure the error is shown and the user can try
 * again.
 */
public class GroupEditCallback implements GroupCallback {

    final ChannelGroupEditActivity activity;

    public GroupEditCallback(ChannelGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errorCode, Group group) {
        // Dismissed on both outcomes; on failure the screen stays open with its input for another
        // try.
        ChannelGroupEditActivity.dismissProgressFor(activity);
        if (errorCode == 0) {
            // The keyboard is hidden before finish(), while the activity is still showing.
            ChannelGroupEditActivity.hideKeyboardFor(activity);
            ToastUtils.showToastResId(R.string.update_group_success, true);
            activity.finish();
        } else {
            ToastUtils.showErrorToast(errorCode);
        }
    }
}
