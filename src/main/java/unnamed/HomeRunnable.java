package unnamed;

import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * Timed home entry of the launch screen. While the activity is stopped the entry is only marked
 * pending, and onResume runs it.
 */
public class HomeRunnable implements Runnable {
    final UserGuideActivity activity;

    public HomeRunnable(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // While stopped, the flag makes onResume run the home entry later instead of dropping it.
        if (activity.stopped) {
            activity.resumePending = true;
        } else {
            UserGuideActivity.callEnterHomeOrWait(activity);
        }
    }
}
