package unnamed;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A channel the user can subscribe to. The same object caches the channel's news list (items,
 * refresh time, dirty flag) and is written to the file caches, so it is Serializable.
 */
public class Channel implements Serializable {
    /** Cached items older than this are refreshed from the server. */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000L;

    public String id;
    public String channelId;
    public String name;
    /** e.g. "group", "picture", "url_channel". */
    public String type;
    public String imageUrl;
    public String bookCount;
    public String summary;
    public String url;
    public String title;
    public String subtitle;
    public String source;
    /** Keyword of a channel made from a search word; such a channel has no id. */
    public String word;
    public String wordId;
    public boolean selected;
    public int state;
    public int category;
    public int viewCount;
    public int flag;
    public long expire;
    /** Time of the last refresh from position 0, in ms. */
    public long cacheTime;
    public LinkedList<NewsItem> items;
    /** Set when items changed since the cache was last saved. */
    public boolean dirty;

    /**
     * Returns null only for null input. An entry of type "group" becomes a ChannelGroup holding
     * the channels of its "channels" array.
     */
    public static Channel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The type is read first because a group needs a different class before the fields are
        // filled.
        Channel channel = "group".equals(JsonUtil.getString(json, "type")) ? new ChannelGroup() : new Channel();
        if (channel instanceof ChannelGroup) {
            org.json.JSONArray array = json.optJSONArray("channels");
            // Members are parsed recursively, so a group may hold groups. Null entries are
            // skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                Channel member = fromJson(array.optJSONObject(i));
                if (member != null) {
                    ((ChannelGroup) channel).channels.add(member);
                }
            }
        }
        // Filled the same way for groups and plain channels.
        channel.id = JsonUtil.getString(json, "id");
        channel.channelId = JsonUtil.getString(json, "channel_id");
        channel.name = JsonUtil.getString(json, "name");
        channel.type = JsonUtil.getString(json, "type");
        channel.imageUrl = JsonUtil.getString(json, "image");
        channel.bookCount = JsonUtil.getString(json, "bookcount");
        channel.summary = JsonUtil.getString(json, "summary");
        channel.url = JsonUtil.getString(json, "url");
        channel.title = JsonUtil.getString(json, "title");
        channel.source = JsonUtil.getString(json, "source");
        return channel;
    }

    public void markRefreshed() {
        cacheTime = System.currentTimeMillis();
    }

    public void markUpdated() {
        // Nothing is saved here; the flag only marks items for the next cache save.
        dirty = true;
    }

    public boolean needsRefresh() {
        // The interval is 10 minutes, 600,000 ms. A cacheTime of 0 always needs a refresh. A
        // refresh 9 minutes ago does not need one, and a refresh 11 minutes ago does.
        return System.currentTimeMillis() - cacheTime > REFRESH_INTERVAL;
    }
}
