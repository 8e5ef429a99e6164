package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A testing card (a "testing" item of a news list): its title, how many took part, the two text
 * lines, the label of its action and its image. It is held in NewsItem.extra, so it is
 * Serializable.
 */
public class TestingCardData implements Serializable {
    public String title;
    public int voteCount;
    public String leftText;
    public String rightText;
    public String actionText;
    public String imageUrl;

    /**
     * Reads the card from the list item's JSON ("title", "vote_count", "left_text",
     * "right_text", "action_text", "image").
     */
    public static TestingCardData fromJson(JSONObject json) {
        TestingCardData data = new TestingCardData();
        data.title = JsonUtil.getString(json, "title");
        // A card without "vote_count" shows 0.
        data.voteCount = JsonUtil.getInt(json, "vote_count", 0);
        data.leftText = JsonUtil.getString(json, "left_text");
        data.rightText = JsonUtil.getString(json, "right_text");
        data.actionText = JsonUtil.getString(json, "action_text");
        data.imageUrl = JsonUtil.getString(json, "image");
        return data;
    }
}
