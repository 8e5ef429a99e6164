/*
 * Turns an explore-card JSON object into lists of header items, rank tabs and channels. parse
 * reads each array with opt calls, so a missing key or a non-array value is skipped rather than
 * throwing. Each element goes through the matching fromJson, and null results are dropped.
 * Channels come from two sources into one list: first every group under channelslist, then the
 * top-level channels array.
 */
package unnamed;

import com.wellatro.lrst.ui.explore.data.ExploreRecommendChannels;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreCardData {
	/**
	 * All list fields start empty rather than null, so callers can iterate a parsed result even
	 * when the JSON lacked the matching key.
	 */
	public LinkedList<ExploreCardHeaderItem> headers = new LinkedList<ExploreCardHeaderItem>();
	public LinkedList<RankTab> ranks = new LinkedList<RankTab>();
	public LinkedList<ExploreCardLabel> tabs = new LinkedList<ExploreCardLabel>();
	public LinkedList<ExploreRecommendChannels> recommendChannels = new LinkedList<ExploreRecommendChannels>();
	public LinkedList<Channel> channels = new LinkedList<Channel>();

	public static ExploreCardData parse(JSONObject json) {
		// Null input gives null; any non-null object, even an empty one, gives a data object with
		// empty lists.
		if (json == null)
			return null;

		ExploreCardData data = new ExploreCardData();
		int i;

		JSONArray headerItems = json.optJSONArray("headers");
		if (headerItems != null) {
			for (i = 0; i < headerItems.length(); i++) {
				// optJSONObject yields null for an entry that isn't an object, and
				// ExploreCardHeaderItem.fromJson returns null for that, so such entries are
				// skipped.
				JSONObject headerItem = headerItems.optJSONObject(i);
				ExploreCardHeaderItem item = ExploreCardHeaderItem.fromJson(headerItem);
				if (item != null)
					data.headers.add(item);
			}
		}

		JSONArray rankItems = json.optJSONArray("ranks");
		if (rankItems != null) {
			for (i = 0; i < rankItems.length(); i++) {
				JSONObject rankItem = rankItems.optJSONObject(i);
				RankTab tab = RankTab.fromJson(rankItem);
				if (tab != null)
					data.ranks.add(tab);
			}
		}

		JSONArray groupItems = json.optJSONArray("channelslist");
		if (groupItems != null) {
			for (i = 0; i < groupItems.length(); i++) {
				// Groups that aren't objects, or that lack a channels array, add nothing; each
				// group's channels are appended in array order.
				JSONObject groupItem = groupItems.optJSONObject(i);
				if (groupItem == null)
					continue;

				JSONArray channelItems = groupItem.optJSONArray("channels");
				if (channelItems != null) {
					for (int k = 0; k < channelItems.length(); k++) {
						JSONObject channelItem = channelItems.optJSONObject(k);
						Channel c = Channel.fromJson(channelItem);
						if (c != null)
							data.channels.add(c);
					}
				}
			}
		}

		// Top-level channels are appended after all grouped ones, so one group of two channels
		// plus a top-level array of one gives a list of three in that order.
		JSONArray channelItems = json.optJSONArray("channels");
		if (channelItems != null) {
			for (i = 0; i < channelItems.length(); i++) {
				JSONObject channelItem = channelItems.optJSONObject(i);
				Channel c = Channel.fromJson(channelItem);
				if (c != null)
					data.channels.add(c);
			}
		}

		return data;
	}
}
