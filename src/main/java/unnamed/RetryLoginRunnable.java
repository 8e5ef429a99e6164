package unnamed;

import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * Posted after a failed guest login: tries the next login while retries are left.
 */
public class RetryLoginRunnable implements Runnable {
    final UserGuideActivity activity;

    public RetryLoginRunnable(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Whether any retries remain is decided inside callRetryLogin, not here.
        UserGuideActivity.callRetryLogin(activity);
    }
}
