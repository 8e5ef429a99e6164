/*
 * Opens the target of a tapped header item, chosen by the item's type. An article opens
 * NewsActivity with the action as docid, a channel opens the channel list for a Channel built from
 * the item, and a url opens the web view on the action. Each branch reports its own stat event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.lrst.ui.lists.ContentListActivity;

public class ExploreCardHeaderV4ClickListener implements View.OnClickListener {
	final ExploreCardHeaderV4 header;

	public ExploreCardHeaderV4ClickListener(ExploreCardHeaderV4 header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		ExploreCardHeaderItem item = (ExploreCardHeaderItem) v.getTag();
		// Views without an item tag, or items with a null action, do nothing; a type outside the
		// three also does nothing.
		if (item == null || item.action == null)
			return;

		if ("article".equals(item.type)) {
			Intent intent = new Intent(header.getContext(), NewsActivity.class);
			intent.putExtra("docid", item.action);
			intent.putExtra("source_type", 18);
			header.getContext().startActivity(intent);
			StatEvents.reportEvent("clickExpHeaderDoc");
		} else if ("channel".equals(item.type)) {
			// The Channel carries action as id, prefix as name and image as imageUrl; the header's
			// context must be an Activity or the cast below throws.
			Channel c = new Channel();
			c.id = item.action;
			c.name = item.prefix;
			c.imageUrl = item.image;
			ContentListActivity.launch((Activity) header.getContext(), c, 0);
			StatEvents.reportEvent("clickExpHeaderChn");
		} else if ("url".equals(item.type)) {
			Intent intent = new Intent(header.getContext(), HipuWebViewActivity.class);
			intent.putExtra("url", item.action);
			header.getContext().startActivity(intent);
			StatEvents.reportEvent("clickExpHeaderLink");
		}
	}
}
