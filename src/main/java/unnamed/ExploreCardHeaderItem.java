/*
 * Maps one header JSON object onto six string fields; null input gives null, and optString turns
 * each missing key into an empty string, so a parsed item's fields are never null.
 */
package unnamed;

import org.json.JSONObject;

public class ExploreCardHeaderItem {
	public String prefix;
	public String title;
	public String image;
	public String type;
	public String action;
	public String tip;

	public static ExploreCardHeaderItem fromJson(JSONObject json) {
		if (json == null)
			return null;

		ExploreCardHeaderItem item = new ExploreCardHeaderItem();
		item.prefix = json.optString("prefix");
		item.title = json.optString("title");
		item.image = json.optString("image");
		item.type = json.optString("type");
		item.action = json.optString("action");
		item.tip = json.optString("tip");
		return item;
	}
}
