/*
 * Takes the tapped channel out of the group being built and refreshes the channel list so that its
 * check is cleared.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;

/**
 * A tap on a checked channel in the grid takes it out of the group.
 */
public class SelectedItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelGroupCreateActivity activity;

    public SelectedItemClickListener(ChannelGroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any item that is not a Channel is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Channel) {
            ChannelGroupCreateActivity.getChannelAdapter(activity).unselect((Channel) item);
            // The refresh follows unselect so the list redraws with the channel already unchecked.
            ChannelGroupCreateActivity.refreshChannelListFor(activity);
        }
    }
}
