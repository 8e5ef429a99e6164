package unnamed;

import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

/**
 * Posted 30 s after the home screen opened while a new event page is announced: the event page's
 * state (id, url, name) is fetched again.
 */
public class DelayedActionRunnable implements Runnable {

    final NavibarHomeActivity activity;

    public DelayedActionRunnable(NavibarHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The post may run after the home screen closed. Nothing is refreshed then.
        if (!activity.isFinishing()) {
            ActivityStateManager.getInstance().refresh();
        }
    }
}
