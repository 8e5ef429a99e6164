package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The push question that came with the last like, dislike or news-list reply (the first entry of
 * "questions"). It is answered with its token through interact/answer-questions.
 */
public class PushSettings {
    public String token;
    public String channelId;
    public String question;
    public LinkedList<String> options = new LinkedList<String>();

    /**
     * Returns null only for null input.
     */
    public static PushSettings parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PushSettings settings = new PushSettings();
        settings.token = JsonUtil.getString(json, "token");
        settings.channelId = JsonUtil.getString(json, "channel_id");
        settings.question = JsonUtil.getString(json, "question");
        // A missing options array leaves options empty, never null.
        JSONArray options = json.optJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                // Entries keep their order, so option i matches array index i.
                settings.options.add(options.optString(i));
            }
        }
        return settings;
    }
}
