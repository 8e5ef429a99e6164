/*
 * Handles a tap on the pager fragment's channel-edit control. It opens the channel list screen
 * with the current page's channel id, applies a custom screen transition and logs the tap. Taps
 * are dropped while the fragment is not added, or when they come less than a second after the last
 * accepted tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

class ChannelEditClickListener implements View.OnClickListener {

    final ChannelPagerFragment fragment;

    ChannelEditClickListener(ChannelPagerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!this.fragment.isAdded()) {
            return;
        }
        // ignore repeated clicks within one second
        long now = System.currentTimeMillis();
        if (now - this.fragment.lastClickTime < 1000) {
            return;
        }
        this.fragment.lastClickTime = now;

        Intent intent = new Intent(this.fragment.getActivity(), ChannelListActivity.class);
        Channel info = this.fragment.channelAdapter.getChannel(this.fragment.viewPager.getCurrentItem());
        intent.putExtra("channel_id", info.id);
        this.fragment.startActivity(intent);
        this.fragment.getActivity().overridePendingTransition(2130968595, 2130968602);
        StatEvents.reportEvent("channel_edit_click");
    }

}
