package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The yes/no question of a PK card (a "yes_no_question" item of a news list): the question, the
 * two option lines, the labels of the two vote buttons and the vote counts so far. It is held in
 * NewsItem.extra, so it is Serializable.
 */
public class PkCardData implements Serializable {
    /**
     * Every field must stay Serializable, since the card travels inside NewsItem.extra.
     */
    public String title;
    public String leftOption;
    public String rightOption;
    public String yesText;
    public String noText;
    public String imageUrl;
    public int yesVotes;
    public int noVotes;

    /**
     * Reads the card from the list item's JSON ("title", "left_option", "right_option",
     * "yes_text", "no_text", "image", "yes", "no").
     */
    public static PkCardData fromJson(JSONObject json) {
        PkCardData data = new PkCardData();
        // Text fields are taken as JsonUtil.getString gives them, including for missing keys.
        data.title = JsonUtil.getString(json, "title");
        data.leftOption = JsonUtil.getString(json, "left_option");
        data.rightOption = JsonUtil.getString(json, "right_option");
        data.yesText = JsonUtil.getString(json, "yes_text");
        data.noText = JsonUtil.getString(json, "no_text");
        data.imageUrl = JsonUtil.getString(json, "image");
        // Missing vote counts read as 0, so a new question starts at zero.
        data.yesVotes = JsonUtil.getInt(json, "yes", 0);
        data.noVotes = JsonUtil.getInt(json, "no", 0);
        return data;
    }
}
