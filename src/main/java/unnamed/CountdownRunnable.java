package unnamed;

import com.wellatro.lrst.ui.guide.GuideWeiboTagsActivity;

/**
 * One tick of the binding page's 3 s polling: uses up one try and checks the state.
 */
public class CountdownRunnable implements Runnable {
    final GuideWeiboTagsActivity activity;

    public CountdownRunnable(GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Decremented before the check, so checkBindState already sees this tick's try used up.
        activity.countdown--;
        GuideWeiboTagsActivity.checkBindState(activity);
    }
}
