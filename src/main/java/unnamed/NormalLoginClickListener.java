package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.guide.NormalLoginActivity;

/**
 * The root view of NormalLoginActivity acts as its back control: a tap leaves the page like the
 * back key.
 */
public class NormalLoginClickListener implements View.OnClickListener {
    final NormalLoginActivity activity;

    public NormalLoginClickListener(NormalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Same path as the back key, so any back handling of the page applies too.
        activity.onBackPressed();
    }
}
