package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A function card (a "function" item of a news list): its icon, title and action label, the
 * action a tap runs ("explore", "group", "interest" or "browser"), the url the "browser" action
 * opens and the log meta sent with the tap's event. It is held in NewsItem.extra, so it is
 * Serializable.
 */
public class FunctionCardData implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the fields breaks reading stored items back.
     */
    public String title;
    public String actionText;
    public String iconUrl;
    public String action;
    public String url;
    public String logMeta;

    /**
     * Reads the card from the list item's JSON ("title", "action_text", "icon", "action", "link",
     * "log_meta").
     */
    public static FunctionCardData fromJson(JSONObject json) {
        // Nothing is validated: any key may be absent, and the action is not checked against the
        // four known ones.
        FunctionCardData data = new FunctionCardData();
        data.title = JsonUtil.getString(json, "title");
        data.actionText = JsonUtil.getString(json, "action_text");
        data.iconUrl = JsonUtil.getString(json, "icon");
        data.action = JsonUtil.getString(json, "action");
        data.url = JsonUtil.getString(json, "link");
        data.logMeta = JsonUtil.getString(json, "log_meta");
        return data;
    }
}
