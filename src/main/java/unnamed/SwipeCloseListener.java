/*
 * Closes the message center on a right swipe by calling its onBack with no view; left swipes and
 * double taps do nothing.
 */
package unnamed;

import com.wellatro.lrst.ui.message.MessageCenterFragmentActivity;

/**
 * Swiping right closes the message center like its back button.
 */
public class SwipeCloseListener implements SwipingListener {

    final MessageCenterFragmentActivity owner;

    public SwipeCloseListener(MessageCenterFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeRight() {
        owner.onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
