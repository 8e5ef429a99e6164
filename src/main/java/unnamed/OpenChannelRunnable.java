package unnamed;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * Posted by ChannelListActivity.selectChannel: leaves the screen for the channel once the
 * candidate animation is over.
 */
public class OpenChannelRunnable implements Runnable {

    final ChannelListActivity activity;
    final String channelId;
    final boolean animated;

    public OpenChannelRunnable(ChannelListActivity activity, String channelId, boolean animated) {
        this.activity = activity;
        this.channelId = channelId;
        this.animated = animated;
    }

    @Override
    public void run() {
        // The arguments were fixed when this was posted, so a later selection does not change this
        // run.
        ChannelListActivity.openChannel(activity, channelId, animated);
    }
}
