/*
 * Handles taps on rank entries by opening the entry's target by type, in the same three ways as
 * the header click listener, and reporting a rank-specific stat event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.explore.card.ExploreCardRank;
import com.wellatro.lrst.ui.lists.ContentListActivity;

public class ExploreCardRankItemClickListener implements View.OnClickListener {
	final ExploreCardRank rank;

	public ExploreCardRankItemClickListener(ExploreCardRank rank) {
		this.rank = rank;
	}

	@Override
	public void onClick(View v) {

		Object tag = v.getTag();
		if (tag == null)
			return;

		// Marking the rank detached stops ExploreCardRankRotateTask from redrawing its tabs; it is
		// set before the type check, so even an unknown type stops the redraws.
		rank.detached = true;
		// The tag must be an ExploreCardRankItem, or this cast throws.
		ExploreCardRankItem item = (ExploreCardRankItem) tag;
		if ("article".equals(item.type)) {
			Intent intent = new Intent(rank.getContext(), NewsActivity.class);
			intent.putExtra("docid", item.action);
			intent.putExtra("source_type", 18);
			rank.getContext().startActivity(intent);
			StatEvents.reportEvent("clickExpRankDoc");
		} else if ("channel".equals(item.type)) {
			// Only the id is set on this Channel, unlike the header listener, which also fills
			// name and image.
			Channel c = new Channel();
			c.id = item.action;
			ContentListActivity.launch((Activity) rank.getContext(), c, 0);
			StatEvents.reportEvent("clickExpRankChn");
		} else if ("url".equals(item.type)) {
			Intent intent = new Intent(rank.getContext(), HipuWebViewActivity.class);
			intent.putExtra("url", item.action);
			rank.getContext().startActivity(intent);
			StatEvents.reportEvent("clickExpRankLink");
		}
	}
}
