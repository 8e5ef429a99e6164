/*
 * Watches drags in the channel grid; only the start of a drag has an effect, and position changes
 * during the drag are ignored.
 */
package unnamed;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;
import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Hides the sort hint once the user has dragged a channel.
 */
public class DragListener implements DynamicGridView.OnDragListener {

    final ChannelListActivity activity;

    public DragListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStarted(int position) {
        ChannelListActivity.getHintView(activity).setVisibility(android.view.View.GONE);
    }

    /**
     * The grid reorders itself; the drop listener redraws the cells once the drag ends.
     */
    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
    }
}
