package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the message centre as sent by message/get-message and kept as JSON in the
 * "messages" table: type 1 (TypeOneMessage, about a comment) or type 2 (TypeTwoMessage, about a
 * document).
 */
public abstract class Message {
    public String msgId;
    public String title;
    public String summary;
    /** From "image". */
    public String imageUrl;
    /** From "date", the server time text. */
    public String time;
    /**
     * The document the message refers to, from "docid".
     */
    public String docId;

    /** The "type" this class stands for. */
    public abstract int getType();

    /**
     * Missing keys are left null; msgId may come out empty.
     */
    public void parse(JSONObject json) throws JSONException {
        // Each key is read on its own, so one missing key leaves only that field null and the rest
        // still fill.
        msgId = JsonUtil.getString(json, "msgid");
        title = JsonUtil.getString(json, "title");
        summary = JsonUtil.getString(json, "summary");
        imageUrl = JsonUtil.getString(json, "image");
        time = JsonUtil.getString(json, "date");
        docId = JsonUtil.getString(json, "docid");
    }
}
