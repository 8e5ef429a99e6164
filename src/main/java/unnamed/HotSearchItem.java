package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One keyword of a hot-search card: the word and its label ("hot" shows the fire icon).
 */
public class HotSearchItem implements Serializable {
    public String word;
    public String label;

    /** Returns null for a missing entry and for one without a word. */
    public static HotSearchItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String word = JsonUtil.getString(json, "word");
        // An empty word counts as missing, so every kept item has a word to search for.
        if (word == null || word.length() == 0) {
            return null;
        }
        HotSearchItem item = new HotSearchItem();
        item.word = word;
        // label may be null.
        item.label = JsonUtil.getString(json, "label");
        return item;
    }
}
