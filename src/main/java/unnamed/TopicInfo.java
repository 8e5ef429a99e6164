package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfo {
    public String id;
    public String name;
    public String image;
    public String type;
    public String summary;
    public String bookCount;
    public String title;
    public String docId;
    public int docType = -1;
    public int mediaType = 0;
    public boolean loaded = false;

    /**
     * Missing strings become empty through optString. Returns null for a null object, or when a
     * docs array exists but its first element is not an object, such as an empty array. Without
     * docs, docType stays -1 and mediaType stays 0.
     */
    public static TopicInfo parse(JSONObject jobj) {
        if (jobj != null) {
            TopicInfo info = new TopicInfo();
            info.id = jobj.optString("id");
            info.name = jobj.optString("name");
            info.image = jobj.optString("image");
            info.bookCount = jobj.optString("bookcount");
            info.type = jobj.optString("type");
            info.summary = jobj.optString("summary");

            JSONArray jarray = jobj.optJSONArray("docs");
            if (jarray != null) {
                JSONObject docObj = jarray.optJSONObject(0);
                if (docObj == null) {
                    return null;
                }
                info.docId = docObj.optString("docid");
                info.title = docObj.optString("title");
                info.docType = docObj.optInt("dtype");
                info.mediaType = docObj.optInt("mtype");
            }
            return info;
        }
        return null;
    }

    /**
     * Only the topic fields are copied; docId, title and the two document types are not.
     */
    public Channel toDoc() {
        Channel doc = new Channel();
        doc.id = id;
        doc.name = name;
        doc.imageUrl = image;
        doc.bookCount = bookCount;
        doc.type = type;
        doc.summary = summary;
        return doc;
    }
}
