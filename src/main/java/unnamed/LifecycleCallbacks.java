package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellatro.lrst.HipuApplication;

/**
 * Tracks whether the app is in the foreground. Time between resume and pause of an activity is
 * added to the foreground duration (see HipuApplication.takeDurationMs). Coming back after more
 * than 20 minutes in the background counts as a new session.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /** 20 minutes, the session gap StatEvents.reportNewSession reports. */
    static final long SESSION_GAP_MS = 1200000L;

    final HipuApplication app;

    public LifecycleCallbacks(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // sessionCount counts started activities; only the first start after all were stopped is a
        // return to the foreground.
        if (app.sessionCount++ == 0) {
            HipuApplication.setBackgroundFlag(app, false);
            long lastActive = HipuApplication.getLastActiveTime(app);
            // lastActive is 0 before the first stop, so a fresh launch is not reported; e.g. 21
            // minutes away reports a new session, exactly 20 does not.
            if (lastActive > 0 && System.currentTimeMillis() - lastActive > SESSION_GAP_MS) {
                StatEvents.reportNewSession();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Overwritten at each resume; a second resume without a pause drops the first interval.
        HipuApplication.setElapsedTime(app, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        long resumedAt = HipuApplication.getElapsedTime(app);
        // 0 means no resume is open; e.g. resumed at 10000, paused at 25000 adds 15000 ms.
        if (resumedAt > 0) {
            HipuApplication.addDurationMs(app, System.currentTimeMillis() - resumedAt);
            HipuApplication.setElapsedTime(app, 0);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when stops outnumber starts.
        if (app.sessionCount > 0 && --app.sessionCount == 0) {
            HipuApplication.setBackgroundFlag(app, true);
            // Read on the next return to the foreground to decide on a new session.
            HipuApplication.setLastActiveTime(app, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
