package unnamed;

import android.content.Intent;

import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.guide.UserGuideSlideActivity;
import com.wellatro.lrst.ui.guide.WelcomeActivity;

/**
 * Leaves the welcome page: the first run shows the guide slides (which set
 * "guide_slide_showed" when the user starts), later runs go straight to the launch screen.
 */
public class WelcomeRunnable implements Runnable {
    final WelcomeActivity activity;

    public WelcomeRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent;
        // The slides set this flag when the user starts, so true means a later run and goes
        // straight to the launch screen.
        if (Settings2.getBoolean("guide_slide_showed")) {
            intent = new Intent(activity, UserGuideActivity.class);
        } else {
            intent = new Intent(activity, UserGuideSlideActivity.class);
        }
        activity.startActivity(intent);
        // Finished so that Back from the next screen does not return to the welcome page.
        activity.finish();
    }
}
