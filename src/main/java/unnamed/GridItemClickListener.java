package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * A tap on a channel of the edit grid (outside edit mode) leaves the screen for that channel.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelListActivity activity;

    public GridItemClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The instanceof check also skips a null item, so taps on anything but a Channel do
        // nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Channel) {
            activity.selectChannel(((Channel) item).id, false);
        }
    }
}
