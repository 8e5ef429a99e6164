package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One message of the user's feedback thread, as stored by FeedbackMessageDatabase.
 */
public class ConnectionStatus {
    /** 0 for a message the user sent, otherwise a reply to the user. */
    public int type;
    public String date;
    public String image;
    public String text;
    public String nickname;
    public String profile;
    public String msgId;
    public String userId;

    /**
     * Returns null for null input and for a message without "msgid".
     */
    public static ConnectionStatus parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConnectionStatus status = new ConnectionStatus();
        status.msgId = JsonUtil.getString(json, "msgid");
        // A null or empty id drops the message, so every parsed status has a msgId.
        if (TextUtils.isEmpty(status.msgId)) {
            return null;
        }
        // optInt gives 0 when "type" is missing or not a number, so such a message counts as sent
        // by the user.
        status.type = json.optInt("type");
        status.date = JsonUtil.getString(json, "date");
        status.image = JsonUtil.getString(json, "image");
        status.text = JsonUtil.getString(json, "text");
        status.nickname = JsonUtil.getString(json, "nickname");
        status.profile = JsonUtil.getString(json, "profile");
        status.userId = JsonUtil.getString(json, "userid");
        return status;
    }

    /**
     * true for a message the user sent, which is still waiting for a reply when it is the latest.
     */
    public boolean isSent() {
        return type == 0;
    }
}
