package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * The close button leaves the channel edit screen as back does, keeping the edits.
 */
public class CloseClickListener implements View.OnClickListener {

    final ChannelListActivity activity;

    public CloseClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Routed through onBackPressed so closing and back leave the screen the same way.
        activity.onBackPressed();
    }
}
