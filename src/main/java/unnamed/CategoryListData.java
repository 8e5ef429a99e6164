package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The reply of config/channel-categories: all categories, the selected one's id and its channels.
 */
public class CategoryListData {
    /** Null when the reply has no "categories" array. */
    public LinkedList<CategoryItem> categories;
    public String categoryId;
    /** The channels of categoryId; null when the reply has no "channels" array. */
    public LinkedList<Channel> channels;

    public static CategoryListData parse(JSONObject json) {
        CategoryListData data = new CategoryListData();
        data.categoryId = JsonUtil.getString(json, "category_id");
        // A missing array leaves categories null, and an empty one gives an empty list, so callers
        // can tell the two apart.
        JSONArray array = json.optJSONArray("categories");
        if (array != null) {
            data.categories = new LinkedList<CategoryItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                // Entries that are not objects are skipped. Each item's channels stays null here.
                if (entry != null) {
                    CategoryItem item = new CategoryItem();
                    item.id = JsonUtil.getString(entry, "id");
                    item.name = JsonUtil.getString(entry, "name");
                    data.categories.add(item);
                }
            }
        }
        array = json.optJSONArray("channels");
        if (array != null) {
            data.channels = new LinkedList<Channel>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry gives null from optJSONObject and then from fromJson, and is
                // dropped.
                Channel channel = Channel.fromJson(array.optJSONObject(i));
                if (channel != null) {
                    data.channels.add(channel);
                }
            }
        }
        return data;
    }
}
