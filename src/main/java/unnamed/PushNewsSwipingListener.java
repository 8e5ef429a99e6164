package unnamed;

import com.wellatro.lrst.ui.settings.PushNewsListActivity;

/**
 * Swiping right closes the push news page like its back button.
 */
public class PushNewsSwipingListener implements SwipingListener {

    final PushNewsListActivity owner;

    public PushNewsSwipingListener(PushNewsListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeRight() {
        // onBack takes a view; null is passed since no button was tapped.
        owner.onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
