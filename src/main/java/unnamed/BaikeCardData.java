package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An encyclopedia (baike) card (a "baike" item of a news list): the entry's title, image, source
 * and page url, and the related entries of its expand row. It is held in NewsItem.extra, so it
 * is Serializable.
 */
public class BaikeCardData implements Serializable {
    public String title;
    public String imageUrl;
    public String url;
    public String source;
    /** Related entries; null when the item has none. */
    public List<Expand> expands;

    /** One related entry of the expand row: its title and the page it opens. */
    public static class Expand implements Serializable {
        /**
         * Expand is serialized along with the card, so it must stay Serializable too.
         */
        private final String title;
        private final String url;

        public Expand(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Reads the card from the list item's JSON ("title", "image", "link", "source" and the
     * "expands" list of {"title", "link"}).
     */
    public static BaikeCardData fromJson(JSONObject json) {
        BaikeCardData data = new BaikeCardData();
        data.title = JsonUtil.getString(json, "title");
        data.imageUrl = JsonUtil.getString(json, "image");
        data.url = JsonUtil.getString(json, "link");
        data.source = JsonUtil.getString(json, "source");
        // optJSONArray gives null when "expands" is missing or not an array, and then expands
        // stays null. An empty array gives an empty list.
        JSONArray expands = json.optJSONArray("expands");
        if (expands != null) {
            data.expands = new ArrayList<Expand>();
            for (int i = 0; i < expands.length(); i++) {
                JSONObject e = expands.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (e != null) {
                    data.expands.add(new Expand(JsonUtil.getString(e, "title"), JsonUtil.getString(e, "link")));
                }
            }
        }
        return data;
    }
}
