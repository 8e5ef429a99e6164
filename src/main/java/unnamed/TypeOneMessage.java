package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message type 1: about a comment; opening it shows the comment's thread.
 */
public class TypeOneMessage extends Message {
    public String source;
    public String commentId;

    @Override
    public int getType() {
        // This number must match the type of the message that TypeOneMessage is made for.
        return 1;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        // The common message fields are read first and the comment fields after them.
        super.parse(json);
        source = JsonUtil.getString(json, "source");
        commentId = JsonUtil.getString(json, "comment_id");
    }
}
