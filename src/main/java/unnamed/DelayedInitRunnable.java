package unnamed;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * Posted 500 ms after the pick-by-role screen showed its roles, which it starts on the last one:
 * switches forward, so the first role slides in.
 */
public class DelayedInitRunnable implements Runnable {
    final PickChannelByRoleActivity activity;

    public DelayedInitRunnable(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // true switches forward. From the last role, that brings in the first one.
            PickChannelByRoleActivity.switchRole(activity, true);
        }
    }
}
