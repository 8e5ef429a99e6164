package unnamed;

import org.json.JSONObject;

/**
 * A liked document from interact/get-like, stored in the favourites tables by DocDatabase.
 */
public class DocRecord {
    public String docId;
    public String title;
    public String date;
    public String source;
    public String image;
    public String url;
    public String summary;
    /** When the document was liked; ordering key of the favourites list. */
    public String createTime;
    public int commentCount;
    public int likeCount;
    public boolean isLike;
    public int mediaType;
    /** 10 for jokes, which go to their own table. */
    public int dtype;
    public boolean loaded;

    /**
     * Same keys as a news item. Returns null for null input and for an object without "docid".
     * The records are liked documents, so is_like defaults to true, and a missing create_time
     * falls back to the document date.
     */
    public static DocRecord parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The docid is required, while every other string field may stay null.
        String docId = JsonUtil.getString(json, "docid");
        // A missing or empty docid gives null, so callers must skip null records.
        if (docId == null || docId.length() == 0) {
            return null;
        }
        DocRecord record = new DocRecord();
        record.docId = docId;
        record.title = JsonUtil.getString(json, "title");
        record.date = JsonUtil.getString(json, "date");
        record.source = JsonUtil.getString(json, "source");
        record.image = JsonUtil.getString(json, "image");
        record.url = JsonUtil.getString(json, "url");
        record.summary = JsonUtil.getString(json, "summary");
        // optInt gives 0 for a missing or non-numeric key. Counts, mtype and dtype therefore
        // default to 0.
        record.commentCount = json.optInt("comment_count");
        record.likeCount = json.optInt("like");
        record.isLike = json.optBoolean("is_like", true);
        record.mediaType = json.optInt("mtype");
        record.dtype = json.optInt("dtype");
        String createTime = JsonUtil.getString(json, "create_time");
        record.createTime = createTime != null ? createTime : record.date;
        return record;
    }
}
