package unnamed;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * A swipe to the right over the channel edit screen leaves it, as back does.
 */
public class ChannelSwipeListener implements SwipingListener {

    final ChannelListActivity activity;

    public ChannelSwipeListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        // Routed through onBackPressed so a swipe and back leave the screen the same way.
        activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
