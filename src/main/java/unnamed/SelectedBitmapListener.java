/*
 * Hides a dragged channel cell's content view just before the drag grid makes its snapshot, so the
 * floating bitmap is drawn without it, and shows it again afterwards only while the channel list
 * is being edited.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;
import org.askerov.dynamicgrid.DynamicGridView;

/**
 * While a channel cell is picked up its remove mark is hidden, and shown again after.
 */
public class SelectedBitmapListener implements DynamicGridView.OnSelectedItemBitmapCreationListener {

    final ChannelListActivity activity;

    public SelectedBitmapListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing unless the view's tag is a GridItemHolder with a content view, so cells bound
     * any other way are left alone.
     */
    private static void setMark(View selectedView, int visibility) {
        if (selectedView != null && selectedView.getTag() instanceof GridItemHolder) {
            GridItemHolder holder = (GridItemHolder) selectedView.getTag();
            if (holder.contentView != null) {
                holder.contentView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onPreSelectedItemBitmapCreation(View selectedView, int position, long itemId) {
        setMark(selectedView, View.INVISIBLE);
    }

    @Override
    public void onPostSelectedItemBitmapCreation(View selectedView, int position, long itemId) {
        // Outside edit mode the mark stays hidden after the snapshot.
        if (ChannelListActivity.isEditing(activity)) {
            setMark(selectedView, View.VISIBLE);
        }
    }
}
