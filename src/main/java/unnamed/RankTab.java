package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One tab of the explore rank card: {"name", "items":[{"title","type","action"}]}.
 */
public class RankTab {
    public String name;
    public LinkedList<ExploreCardRankItem> items = new LinkedList<ExploreCardRankItem>();

    /**
     * Returns null only for null input. Item entries that are not objects are left out.
     */
    public static RankTab fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        RankTab tab = new RankTab();
        tab.name = json.optString("name");
        // A missing items array gives a tab with an empty list.
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ExploreCardRankItem item = ExploreCardRankItem.fromJson(array.optJSONObject(i));
                // Non-object entries come back null here and are left out, so items holds no
                // nulls.
                if (item != null) {
                    tab.items.add(item);
                }
            }
        }
        return tab;
    }
}
