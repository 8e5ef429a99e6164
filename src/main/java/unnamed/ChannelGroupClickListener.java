/*
 * Click handler for the header view of a group channel page. It opens the group editor for that
 * channel, and does nothing when the channel is not a ChannelGroup instance.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;

class ChannelGroupClickListener implements View.OnClickListener {

    final ChannelPagerAdapter adapter;
    final Channel channel;

    ChannelGroupClickListener(ChannelPagerAdapter adapter, Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        if (channel instanceof ChannelGroup) {
            ChannelGroupCreateActivity.startEditGroup(adapter.activity, (ChannelGroup) channel);
        }
    }

}
