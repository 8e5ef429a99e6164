/*
 * Rebuilds the given activity when run, unless it is already closing by then.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * Recreates the page, e.g. after the night mode changed.
 */
public class RecreateRunnable implements Runnable {

    final Activity owner;

    public RecreateRunnable(Activity owner) {
        this.owner = owner;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        // Checked at run time, since the activity may have started finishing after this was
        // posted.
        if (!owner.isFinishing()) {
            owner.recreate();
        }
    }
}
