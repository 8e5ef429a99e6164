package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

/**
 * The arrow before CategoryChannelListActivity's gallery: selects the category before the
 * selected one.
 */
public class FirstTabClickListener implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public FirstTabClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // At the first category the index becomes -1, which select() ignores, so nothing changes.
        GalleryItemClickListener.select(activity, CategoryChannelListActivity.getSelectedIndex(activity) - 1);
    }
}
