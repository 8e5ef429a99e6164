/*
 * Maps a right swipe on the feedback page to onBackPressed; left swipes and double taps do
 * nothing.
 */
package unnamed;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * Swiping right closes the feedback page like its back button.
 */
public class FeedbackSwipingListener implements SwipingListener {

    final FeedbackMessageActivity owner;

    public FeedbackSwipingListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeRight() {
        // This goes through onBackPressed, so any back handling the activity overrides applies.
        owner.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
