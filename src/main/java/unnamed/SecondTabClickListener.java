package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

/**
 * The arrow after CategoryChannelListActivity's gallery: selects the category after the selected
 * one.
 */
public class SecondTabClickListener implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public SecondTabClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No range check is made here: select receives the selected index plus one exactly, for
        // example 3 when index 2 is selected.
        GalleryItemClickListener.select(activity, CategoryChannelListActivity.getSelectedIndex(activity) + 1);
    }
}
