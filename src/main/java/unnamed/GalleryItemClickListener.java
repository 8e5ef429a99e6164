package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

import java.util.LinkedList;

/**
 * A category picked in CategoryChannelListActivity's gallery: it becomes the selected one and its
 * channels are shown, from the copy kept with the category or, the first time, from the server.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryChannelListActivity activity;

    public GalleryItemClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(activity, position);
    }

    /** Selects the category at index; an index outside the categories changes nothing. */
    static void select(CategoryChannelListActivity activity, int index) {
        LinkedList<CategoryItem> categories = CategoryChannelListActivity.getCategories(activity);
        if (categories == null || index < 0 || index >= categories.size()) {
            return;
        }
        CategoryItem item = categories.get(index);
        // The index and id are stored before the adapters refresh, since both redraw from the
        // activity's state.
        CategoryChannelListActivity.setSelectedIndex(activity, index);
        CategoryChannelListActivity.setCategoryId(activity, item.id);
        activity.galleryAdapter.notifyDataSetChanged();
        // A null channel list means the category was never fetched. The list shows empty until the
        // load returns.
        CategoryChannelListActivity.setChannels(activity, item.channels);
        activity.channelAdapter.notifyDataSetChanged();
        if (item.channels == null) {
            CategoryChannelListActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
            // The spinner shows, then the load starts with the category's id.
            CategoryChannelListActivity.loadCategories(activity, item.id);
        }
    }
}
