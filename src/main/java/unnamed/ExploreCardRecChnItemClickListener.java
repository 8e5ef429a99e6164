/*
 * Routes taps inside a recommended-channel item by view id. The follow button subscribes the
 * item's channel, the container opens that channel's list, and a news row opens its article. Other
 * ids do nothing.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.explore.card.ExploreCardRecChnItem;
import com.wellatro.lrst.ui.lists.ContentListActivity;

public class ExploreCardRecChnItemClickListener implements View.OnClickListener {
	final ExploreCardRecChnItem item;

	public ExploreCardRecChnItemClickListener(ExploreCardRecChnItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.explore_rec_chn_item_follow) {
			// Skipped once subscribed is true, which the subscribe callback sets on success.
			if (!item.subscribed) {
				RequestManager.getInstance().subscribeChannels("exploreV3", item.subscribeListener, item.data.channel);
			}
		} else if (id == R.id.explore_rec_item_chn_container) {
			ContentListActivity.launch((Activity) item.getContext(), item.data.channel, 0);
			StatEvents.reportEvent("clickExpRecChn");
		} else if (id == R.id.explore_rec_chn_item_news) {
			// The news row carries its NewsItem as tag; a missing tag or an empty docId leaves the
			// tap unhandled.
			NewsItem news = (NewsItem) v.getTag();
			if (news == null || TextUtils.isEmpty(news.docId))
				return;

			Intent intent = new Intent(item.getContext(), NewsActivity.class);
			intent.putExtra("docid", news.docId);
			intent.putExtra("source_type", 18);
			item.getContext().startActivity(intent);
			StatEvents.reportEvent("clickExpRecChnDoc");
		}
	}
}
