/*
 * Posted to redo the page; the finishing check keeps a page that is already closing from being
 * rebuilt.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import com.wellatro.lrst.ui.settings.PushNewsListActivity;

/**
 * Recreates the push news page after the night mode changed.
 */
public class PushNewsResumeRunnable implements Runnable {

    final PushNewsListActivity owner;

    public PushNewsResumeRunnable(PushNewsListActivity owner) {
        this.owner = owner;
    }

    /**
     * recreate() exists only from API level 11, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        if (!owner.isFinishing()) {
            owner.recreate();
        }
    }
}
