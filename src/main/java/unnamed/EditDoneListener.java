package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * The done button of the sort bar ends edit mode.
 */
public class EditDoneListener implements View.OnClickListener {

    final ChannelListActivity activity;

    public EditDoneListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same call starts and ends edit mode, so without this check a tap outside edit mode
        // would start it.
        if (ChannelListActivity.isEditing(activity)) {
            ChannelListActivity.toggleEditMode(activity, -1);
        }
    }
}
