package unnamed;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * Swipes over the pick-by-role screen: a swipe to the right leaves it as back does (with the
 * confirm dialog while channels are picked); the other gestures do nothing there.
 */
public class PickChannelSwipingListener implements SwipingListener {
    final PickChannelByRoleActivity activity;

    public PickChannelSwipingListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        // Goes through onBackPressed so the confirm dialog still shows while channels are picked.
        activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
