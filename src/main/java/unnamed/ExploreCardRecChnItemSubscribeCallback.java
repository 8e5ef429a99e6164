/*
 * Receives a channel subscribe result for one recommended item: code 0 marks it subscribed and
 * updates its follow state, and any other code shows a network-error toast.
 */
package unnamed;

import com.wellatro.lrst.R;

import com.wellatro.lrst.ui.explore.card.ExploreCardRecChnItem;

public class ExploreCardRecChnItemSubscribeCallback implements ChannelSubscribeCallback {
	final ExploreCardRecChnItem item;

	public ExploreCardRecChnItemSubscribeCallback(ExploreCardRecChnItem item) {
		this.item = item;
	}

	@Override
	public void onResult(int errorCode, Channel... channels) {
		if (errorCode == 0) {
			// This flag also makes the item's click listener skip later subscribe requests.
			item.subscribed = true;
			ExploreCardRecChnItem.updateFollowState(item);
		} else
			ToastUtils.showToastResId(R.string.network_error, false);
	}
}
