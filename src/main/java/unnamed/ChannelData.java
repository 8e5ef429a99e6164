/*
 * Sends a request for the explore data each time the view is made, with this fragment as the task
 * listener. When the request finishes, onFinish clears cardsView and rebuilds the cards from the
 * result.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.lrst.ui.explore.card.ExploreCardRank;
import com.wellatro.lrst.ui.explore.card.ExploreCardRecChnHeader;
import com.wellatro.lrst.ui.explore.card.ExploreCardXChannelItem;

/**
 * The Explore tab: fetches appx/channel-exploration for the channel given as "currentChnId" and
 * shows its cards: the header pager, the rank card, then the recommended channels under a section
 * header whose "more" control fetches again.
 */
public class ChannelData extends Fragment implements TaskListener {
	/**
	 * Holds the cards; it is set in onCreateView before the first request starts.
	 */
	ViewGroup cardsView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.explore_fragment, container, false);
		cardsView = (ViewGroup) view.findViewById(R.id.explore_cards);
		// Called after cardsView is set, so the result has a container to fill.
		refresh();
		return view;
	}

	public void refresh() {
		ChannelExplorationRequest request = new ChannelExplorationRequest(this);
		// Without arguments, the request is sent with a null channel.
		request.setChannel(getArguments() == null ? null : getArguments().getString("currentChnId"));
		request.execute();
	}

	@Override
	public void onStart(Task task) {
	}

	@Override
	public void onFinish(Task task) {
		ChannelExplorationRequest request = (ChannelExplorationRequest) task;
		ExploreCardData data = request.getExploration();
		// On failure, missing data or a detached fragment, only a toast is shown and the cards
		// already on screen stay.
		if (!request.getApiResult().isSuccess() || data == null || getActivity() == null) {
			ToastUtils.showToastResId(R.string.network_error, false);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Cleared first, so a second fetch replaces the cards instead of adding to them.
		cardsView.removeAllViews();
		// Each section is added only when its list is non-empty, so an empty result leaves
		// cardsView empty.
		if (!data.headers.isEmpty()) {
			ExploreCardHeaderV4 header = (ExploreCardHeaderV4) inflater.inflate(R.layout.exp_card_header_v4, cardsView, false);
			cardsView.addView(header);
			header.setData(data.headers);
		}
		if (!data.ranks.isEmpty()) {
			ExploreCardRank rank = (ExploreCardRank) inflater.inflate(R.layout.exp_card_rank, cardsView, false);
			cardsView.addView(rank);
			rank.setData(data.ranks);
		}
		if (!data.channels.isEmpty()) {
			ExploreCardRecChnHeader header = (ExploreCardRecChnHeader) inflater.inflate(R.layout.exp_card_rec_chn_header, cardsView, false);
			cardsView.addView(header);
			header.setData(this, getString(R.string.explore_recommend_channels), true);
			// Adds one item per recommended channel, in list order, below the section header.
			for (Channel channel : data.channels) {
				ExploreCardXChannelItem item = (ExploreCardXChannelItem) inflater.inflate(R.layout.exp_card_x_channel_item, cardsView, false);
				cardsView.addView(item);
				item.setData(channel);
			}
		}
	}

	/**
	 * Start and cancel change nothing; a cancelled request leaves the cards as they were.
	 */
	@Override
	public void onCancel() {
	}
}
