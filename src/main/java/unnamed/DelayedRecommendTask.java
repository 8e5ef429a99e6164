package unnamed;

import android.content.Intent;

import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * Opens the recommended-apps page of the guide (request 306) once the splash has been up a while.
 * onActivityResult of UserGuideActivity marks it shown and goes on.
 */
public class DelayedRecommendTask implements Runnable {
    final UserGuideActivity activity;

    public DelayedRecommendTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // Named by a string, so renaming that activity breaks this only at run time.
        intent.setClassName(activity, "com.wellatro.lrst.ui.guide.UserGuideAppRecommandedActivity");
        // 306 must match the request code that UserGuideActivity.onActivityResult checks.
        activity.startActivityForResult(intent, 306);
    }
}
