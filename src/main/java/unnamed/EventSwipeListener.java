package unnamed;

import com.wellatro.lrst.ui.settings.HuoDongActivity;

/**
 * A swipe to the right closes the events page, as back does.
 */
public class EventSwipeListener implements SwipingListener {
    final HuoDongActivity activity;

    public EventSwipeListener(HuoDongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        // Takes the same path as the back key, so any back handling of the page applies here too.
        activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
