package unnamed;

import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

/**
 * Posted by NavibarHomeActivity.onResume when the night mode changed elsewhere: the activity has
 * already taken the new mode, so it is only recreated to apply the theme.
 */
public class ThemeSwitchRunnable implements Runnable {

    final NavibarHomeActivity activity;

    public ThemeSwitchRunnable(NavibarHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Recreating an activity that is already finishing would bring it back, so this does
        // nothing then.
        if (!activity.isFinishing()) {
            activity.recreate();
        }
    }
}
