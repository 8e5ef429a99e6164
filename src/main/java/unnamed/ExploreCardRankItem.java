/*
 * Builds a rank entry from JSON; null input gives null, and optString turns missing keys into
 * empty strings.
 */
package unnamed;

import org.json.JSONObject;

public class ExploreCardRankItem {
	public String title;
	public String type;
	public String action;

	public static ExploreCardRankItem fromJson(JSONObject json) {
		if (json == null)
			return null;

		ExploreCardRankItem item = new ExploreCardRankItem();
		item.title = json.optString("title");
		item.type = json.optString("type");
		item.action = json.optString("action");
		return item;
	}
}
