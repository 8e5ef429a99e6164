package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A hot-search card (a "hot_search" item of a news list): its title, its keywords and whether it
 * shows the "more" link, with that link's text. It is held in NewsItem.extra, so it is
 * Serializable.
 */
public class HotSearchData implements Serializable {
    public String title;
    public boolean showMore;
    public String moreText;
    /**
     * Final and filled only by fromJson, so getItems never returns null; it returns this live
     * list.
     */
    private final LinkedList<HotSearchItem> items = new LinkedList<HotSearchItem>();

    /** The keywords in the order the server gave them; never null. */
    public LinkedList<HotSearchItem> getItems() {
        return items;
    }

    /**
     * Reads the card from the list item's JSON ("title", "show_more", "more_text" and the
     * "keywords" list of {"word", "label"}).
     */
    public static HotSearchData fromJson(JSONObject json) {
        HotSearchData data = new HotSearchData();
        // title and more_text stay null when absent; show_more defaults to false.
        data.title = JsonUtil.getString(json, "title");
        data.showMore = JsonUtil.getBoolean(json, "show_more", false);
        data.moreText = JsonUtil.getString(json, "more_text");
        // A missing or non-array "keywords" leaves the list empty.
        JSONArray keywords = json.optJSONArray("keywords");
        if (keywords != null) {
            for (int i = 0; i < keywords.length(); i++) {
                // A non-object entry or one without a word comes back null and is dropped; the
                // others keep their order.
                HotSearchItem item = HotSearchItem.fromJson(keywords.optJSONObject(i));
                if (item != null) {
                    data.items.add(item);
                }
            }
        }
        return data;
    }
}
