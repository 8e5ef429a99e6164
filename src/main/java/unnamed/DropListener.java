package unnamed;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;
import org.askerov.dynamicgrid.DynamicGridView;

/**
 * A dropped channel leaves the grid in its new order; the cells are drawn again for it.
 */
public class DropListener implements DynamicGridView.OnDropListener {

    final ChannelListActivity activity;

    public DropListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionDrop() {
        // Every cell is drawn again after a drop, so the grid shows the order the drop left.
        ChannelListActivity.getGridAdapter(activity).notifyDataSetChanged();
    }
}
