package unnamed;

import android.app.Activity;

import com.wellatro.lrst.ui.guide.UserGuideAppRecommandedActivity;

/**
 * Goes on from the guide's app recommendation page on its own: answers RESULT_OK (the guide then
 * marks the page shown) and closes it.
 */
public class ProceedRunnable implements Runnable {
    final UserGuideAppRecommandedActivity activity;

    public ProceedRunnable(UserGuideAppRecommandedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A page already finishing is not answered a second time.
        if (!activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
