/*
 * Posted to rebuild the history page; the finishing check keeps a page that is already closing
 * from being recreated.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import com.wellatro.lrst.ui.settings.ReadingHistoryActivity;

/**
 * Recreates the reading history page after the night mode changed.
 */
public class ReadingHistoryResumeRunnable implements Runnable {

    final ReadingHistoryActivity owner;

    public ReadingHistoryResumeRunnable(ReadingHistoryActivity owner) {
        this.owner = owner;
    }

    /**
     * recreate() needs API level 11, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        if (!owner.isFinishing()) {
            owner.recreate();
        }
    }
}
