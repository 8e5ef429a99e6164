/*
 * Reacts to an extra-channel subscribe result: code 0 refreshes the item's follow button, and any
 * other code shows a network-error toast; the channels passed back are not read.
 */
package unnamed;

import com.wellatro.lrst.R;

import com.wellatro.lrst.ui.explore.card.ExploreCardXChannelItem;

public class ExploreCardXChannelItemSubscribeCallback implements ChannelSubscribeCallback {
	final ExploreCardXChannelItem item;

	public ExploreCardXChannelItemSubscribeCallback(ExploreCardXChannelItem item) {
		this.item = item;
	}

	@Override
	public void onResult(int errorCode, Channel... channels) {
		boolean changed = errorCode == 0;
		if (changed) {
			ExploreCardXChannelItem.refreshFollowButton(item);
		} else
			ToastUtils.showToastResId(R.string.network_error, false);
	}
}
