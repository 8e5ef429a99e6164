/*
 * Header click handler for a local channel page. It logs the tap and opens the city reset screen
 * with that channel's name and id.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

class ResetCityClickListener implements View.OnClickListener {

    final ChannelPagerAdapter adapter;
    final Channel channel;

    ResetCityClickListener(ChannelPagerAdapter adapter, Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        StatEvents.reportEvent("clickResetCity");
        ResetCityActivity.launch(adapter.activity, channel.name, channel.id);
    }

}
