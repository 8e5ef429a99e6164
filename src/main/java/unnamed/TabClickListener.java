package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

/**
 * A category tab of CategoryChannelListActivity's gallery (GalleryAdapter, the tab's tag is its
 * position): a tap selects that category.
 */
public class TabClickListener implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public TabClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only an Integer tag, the gallery position, selects a category; a view with no tag or
        // another tag is ignored.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            GalleryItemClickListener.select(activity, (Integer) tag);
        }
    }
}
