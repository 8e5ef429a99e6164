package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * One document of a news list or of the content API. It is passed between screens in intents
 * and written to the file caches, so it is Serializable; whatever is put into extra must be
 * Serializable too.
 */
public class NewsItem implements Serializable {
    public String docId;
    /** From "ctype". UNKNOWN until the document is known, e.g. for an item built from an id. */
    public DocType docType = DocType.UNKNOWN;
    /** From "dtype": 10 joke, 2 shown from its url, 4/5 gif, 20 video. */
    public int dtype;
    /** From "mtype". */
    public int mediaType;
    public String title;
    public String source;
    public String date;
    public String summary;
    public String url;
    /** Cover image URL ("image"). */
    public String image;
    /** "image_urls"; the content document carries the full list. */
    public List<String> imageUrls;
    public int likeCount;
    public boolean liked;
    /** -1 while unknown. */
    public int commentCount = -1;
    public int upCount;
    public int downCount;
    public boolean isUp;
    public boolean isDown;
    /** Impression id, sent back with likes and dislikes and logged as the event meta. */
    public String impId;
    public String channelId;
    /**
     * For a news document the whole document JSON (its HTML is under "content"), which the
     * content template renders and parse can read back; for a joke the joke text.
     */
    public String content;
    public boolean contentLoaded;
    public String contentMeta;
    /** Raw JSON text of "related_weibo_users". */
    public String relatedWeiboUsers;
    /** 1 new, 2 hot, 3 sell. */
    public int badgeType;
    /** 3 is the gallery layout. */
    public int layoutType;
    public boolean imageProxy;
    public boolean fromCache;
    /** Set by the screens that show the item; not part of the JSON. */
    public boolean showFlag;
    /** Card payload of special items (ad, vote, testing, function cards), set by their owners. */
    public Object extra;
    /** The "extra" list of a NEWSLIST or CHANNELS item. */
    public NewsGroup newsGroup;

    /**
     * Returns null for null input and for an object without "docid".
     */
    public static NewsItem parse(JSONObject json) {
        // parse is also used for the entries of a NEWSLIST group, so a group entry without a docid
        // is dropped there as well.
        if (json == null) {
            return null;
        }
        String docId = JsonUtil.getString(json, "docid");
        // An empty docid counts as missing. Items are told apart by docid elsewhere, for example
        // when a row is removed or looked up in the list.
        if (docId == null || docId.length() == 0) {
            return null;
        }
        NewsItem item = new NewsItem();
        item.docId = docId;
        // A missing or empty "ctype" gives NEWS, and a name that is no DocType gives UNKNOWN.
        item.docType = toDocType(JsonUtil.getString(json, "ctype"));
        item.dtype = json.optInt("dtype");
        item.mediaType = json.optInt("mtype");
        item.title = JsonUtil.getString(json, "title");
        item.source = JsonUtil.getString(json, "source");
        item.date = JsonUtil.getString(json, "date");
        item.summary = JsonUtil.getString(json, "summary");
        item.url = JsonUtil.getString(json, "url");
        item.image = JsonUtil.getString(json, "image");
        JSONArray images = json.optJSONArray("image_urls");
        if (images != null) {
            item.imageUrls = new LinkedList<String>();
            for (int i = 0; i < images.length(); i++) {
                item.imageUrls.add(images.optString(i));
            }
        }
        item.likeCount = json.optInt("like");
        item.liked = json.optBoolean("is_like");
        // The default -1 keeps "not sent" apart from a real count of 0.
        item.commentCount = json.optInt("comment_count", -1);
        item.upCount = json.optInt("up");
        item.downCount = json.optInt("down");
        item.isUp = json.optBoolean("is_up");
        item.isDown = json.optBoolean("is_down");
        item.impId = JsonUtil.getString(json, "impid");
        item.channelId = JsonUtil.getString(json, "channel_id");
        item.contentMeta = JsonUtil.getString(json, "meta");
        item.badgeType = json.optInt("badge_type");
        item.layoutType = json.optInt("layout_type");
        item.imageProxy = json.optBoolean("image_proxy");
        // opt gives JSONObject.NULL for a JSON null. That case is left as null instead of becoming
        // the text "null".
        Object weiboUsers = json.opt("related_weibo_users");
        if (weiboUsers != null && weiboUsers != JSONObject.NULL) {
            item.relatedWeiboUsers = weiboUsers.toString();
        }
        // contentLoaded is set whenever the key is present, even when its value is empty.
        if (json.has("content")) {
            // A joke is recognised by either its dtype (10) or its ctype. Only for jokes is the
            // content field itself kept; every other type keeps the whole document.
            if (item.dtype == 10 || item.docType == DocType.JOKE) {
                item.content = JsonUtil.getString(json, "content");
            } else {
                item.content = json.toString();
            }
            item.contentLoaded = true;
        }
        // A group is built for both types. The NewsGroup constructor reads every type except
        // NEWSLIST as channels.
        if (item.docType == DocType.NEWSLIST || item.docType == DocType.CHANNELS) {
            item.newsGroup = new NewsGroup(item.docType, json.optJSONArray("extra"));
        }
        // The card data is chosen by docType alone, and every other type keeps extra null. The
        // adapter drops a special card whose extra is not of the expected class.
        if (item.docType == DocType.YES_NO_QUESTION) {
            item.extra = PkCardData.fromJson(json);
        } else if (item.docType == DocType.TESTING) {
            item.extra = TestingCardData.fromJson(json);
        } else if (item.docType == DocType.BAIKE) {
            item.extra = BaikeCardData.fromJson(json);
        } else if (item.docType == DocType.HOT_SEARCH) {
            item.extra = HotSearchData.fromJson(json);
        } else if (item.docType == DocType.FUNCTION) {
            item.extra = FunctionCardData.fromJson(json);
        } else if (item.docType == DocType.ADVERTISE) {
            item.extra = AdCardData.fromJson(json);
        }
        return item;
    }

    /**
     * false for documents that are shown by loading their url (dtype 2, or a docid that is a URL)
     * instead of the app's content template.
     */
    public boolean hasHtmlContent() {
        return dtype != 2 && !(docId != null && docId.startsWith("http"));
    }

    private static DocType toDocType(String ctype) {
        if (ctype == null || ctype.length() == 0) {
            return DocType.NEWS;
        }
        try {
            // Locale.US keeps the upper-casing independent of the device language. For example,
            // "newslist" becomes NEWSLIST.
            return DocType.valueOf(ctype.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return DocType.UNKNOWN;
        }
    }

    /**
     * Entries of the "extra" list: documents for NEWSLIST, channels for CHANNELS. Entries that do
     * not parse are left out.
     */
    public static class NewsGroup implements Serializable {
        /**
         * Only one of the two lists is ever filled, depending on the type given to the
         * constructor. count() adds both.
         */
        private final LinkedList<NewsItem> newsItems = new LinkedList<NewsItem>();
        private final LinkedList<Channel> channels = new LinkedList<Channel>();

        NewsGroup(DocType type, JSONArray extra) {
            if (extra == null) {
                return;
            }
            for (int i = 0; i < extra.length(); i++) {
                // An entry that is not an object gives null here. For NEWSLIST that is then left
                // out by parse.
                JSONObject entry = extra.optJSONObject(i);
                if (type == DocType.NEWSLIST) {
                    NewsItem item = NewsItem.parse(entry);
                    if (item != null) {
                        newsItems.add(item);
                    }
                } else {
                    Channel channel = Channel.fromJson(entry);
                    if (channel != null) {
                        channels.add(channel);
                    }
                }
            }
        }

        public int count() {
            return newsItems.size() + channels.size();
        }

        /**
         * This returns the group's own list, not a copy.
         */
        public List<NewsItem> getNewsItems() {
            return newsItems;
        }
    }
}
