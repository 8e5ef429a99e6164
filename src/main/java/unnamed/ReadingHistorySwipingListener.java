/*
 * Only the right swipe acts. It goes through onBackPressed, so whatever the activity does on back
 * happens here too; the left swipe and the double tap do nothing.
 */
package unnamed;

import com.wellatro.lrst.ui.settings.ReadingHistoryActivity;

/**
 * Swiping right closes the reading history like its back button.
 */
public class ReadingHistorySwipingListener implements SwipingListener {

    final ReadingHistoryActivity owner;

    public ReadingHistorySwipingListener(ReadingHistoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeRight() {
        owner.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
