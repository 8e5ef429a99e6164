package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on a document, or a reply under one. Replies hang one level deep under their root
 * comment; replyTo is the comment a reply answers (null for a top-level comment). Passed between
 * screens in intents, so it is Serializable.
 */
public class Comment implements Serializable {
    public String id;
    public String nickname;
    public String content;
    public boolean anonymous;
    /** "like": how many have liked it. */
    public int like;
    /** Set by the screens once the user has liked it there. */
    public boolean liked;
    /** Never null after parse. */
    public ArrayList<Comment> replies;
    public Comment replyTo;
    public Comment rootComment;
    /** Set by the screens for a comment the user has just sent. */
    public boolean isNew;
    /** "reply_to": id of the comment a reply answers, resolved by linkReplies. */
    String replyToId;
    /** The JSON text this comment was read from. */
    private String json;

    /**
     * Returns null for null input and for an object without "comment_id". Replies that do not
     * parse are left out.
     */
    public static Comment parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        String id = JsonUtil.getString(json, "comment_id");
        // A comment without an id cannot be linked by linkReplies or deduplicated by id, so it is
        // dropped.
        if (id == null || id.length() == 0) {
            return null;
        }
        Comment comment = new Comment();
        comment.id = id;
        comment.nickname = JsonUtil.getString(json, "nickname");
        comment.content = JsonUtil.getString(json, "comment");
        comment.anonymous = json.optBoolean("anonymous");
        comment.like = json.optInt("like");
        comment.replyToId = JsonUtil.getString(json, "reply_to");
        // Kept for toString.
        comment.json = json.toString();
        comment.replies = new ArrayList<Comment>();
        JSONArray array = json.optJSONArray("replies");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Recursive; a non-object entry gives null here and is skipped below.
                Comment reply = parse(array.optJSONObject(i));
                if (reply != null) {
                    comment.replies.add(reply);
                }
            }
        }
        // Links only this comment's own replies; deeper lists were linked by their own parse
        // calls.
        linkReplies(comment, comment.replies);
        return comment;
    }

    /**
     * Hangs the replies under root. Each reply answers the reply in the list whose id is its
     * "reply_to", and otherwise root itself.
     */
    public static void linkReplies(Comment root, ArrayList<Comment> replies) {
        for (Comment reply : replies) {
            reply.rootComment = root;
            reply.replyTo = root;
            for (Comment target : replies) {
                // Example: r1 (id 1), r2 (reply_to 1), r3 (reply_to 9) give r2.replyTo = r1 and
                // r3.replyTo = root. If several replies share that id, the last one in the list
                // wins.
                if (target != reply && target.id.equals(reply.replyToId)) {
                    reply.replyTo = target;
                }
            }
        }
    }

    /** The JSON text, as handed to the article page's comment callback. */
    @Override
    public String toString() {
        // Null for a comment not built by parse.
        return json;
    }
}
