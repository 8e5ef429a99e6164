package unnamed;

import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * Posted by UserGuideActivity.scheduleAction: puts the guide in place of the splash.
 */
public class ActionRunnable implements Runnable {
    final UserGuideActivity activity;

    public ActionRunnable(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The runnable holds the activity until it runs.
        UserGuideActivity.showGuideFragment(activity);
    }
}
