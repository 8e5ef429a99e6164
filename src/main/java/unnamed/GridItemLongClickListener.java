package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * A long press on a channel of the edit grid enters edit mode and picks the channel up to drag.
 */
public class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChannelListActivity activity;

    public GridItemLongClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // While editing, false leaves the long press unconsumed. Otherwise it enters edit mode and
        // returns true.
        if (ChannelListActivity.isEditing(activity)) {
            return false;
        }
        ChannelListActivity.toggleEditMode(activity, position);
        return true;
    }
}
