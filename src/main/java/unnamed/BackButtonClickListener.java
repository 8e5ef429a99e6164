package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

/**
 * The back button of CategoryChannelListActivity's title bar: leaves it as the back key does.
 */
public class BackButtonClickListener implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public BackButtonClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through the activity's own onBack rather than onBackPressed, so its leaving steps
        // apply here too.
        activity.onBack(v);
    }
}
