package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * The sort button of the title bar starts edit mode, with nothing picked up yet.
 */
public class EditClickListener implements View.OnClickListener {

    final ChannelListActivity activity;

    public EditClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // -1 passes no channel position, so edit mode starts with nothing picked up.
        ChannelListActivity.toggleEditMode(activity, -1);
    }
}
