/*
 * Handles taps for an extra-channel item. A tap on the item view itself opens its channel list
 * when data is set. A tap on the view with id button subscribes that channel and reports a
 * create-channel event.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.app.Activity;
import android.view.View;

import com.wellatro.lrst.ui.explore.card.ExploreCardXChannelItem;
import com.wellatro.lrst.ui.lists.ContentListActivity;

public class ExploreCardXChannelItemClickListener implements View.OnClickListener {
	final ExploreCardXChannelItem item;

	public ExploreCardXChannelItemClickListener(ExploreCardXChannelItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The identity check runs first; with null data, a tap on the item view falls through to
		// the id check.
		if (v == item && item.data != null) {
			ContentListActivity.launch((Activity) item.getContext(), item.data, 0);
			StatEvents.reportEventWithAction(item.getContext(), "clickExploreXChannel", "exploreV3");
		} else if (v.getId() == R.id.button) {
			RequestManager.getInstance().subscribeChannels("exploreV3", item.listener, item.data);
			StatEvents.reportCreateChannel(item.getContext(), 1, "exploreV3");
		}
	}
}
