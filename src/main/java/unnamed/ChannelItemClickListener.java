/*
 * Checks or unchecks the tapped channel through the create screen's adapter, then redraws that
 * screen's list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;

/**
 * A tap on a channel row checks or unchecks it for the group.
 */
public class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelGroupCreateActivity activity;

    public ChannelItemClickListener(ChannelGroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent, so any header or footer row that is not a Channel
        // is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Channel) {
            // The keyboard is hidden first, then the check is flipped and the list redrawn.
            ChannelGroupCreateActivity.hideKeyboardFor(activity);
            ChannelGroupCreateActivity.getChannelAdapter(activity).toggle((Channel) item);
            ChannelGroupCreateActivity.refreshChannelListFor(activity);
        }
    }
}
