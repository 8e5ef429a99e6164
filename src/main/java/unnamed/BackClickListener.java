package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a page's title bar (SearchChannelActivity, CategoryChannelListActivity):
 * leaves the page as the back key does.
 */
public class BackClickListener implements View.OnClickListener {

    final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // onBackPressed runs the activity's own back handling, including any override, rather than
        // just finishing.
        activity.onBackPressed();
    }
}
