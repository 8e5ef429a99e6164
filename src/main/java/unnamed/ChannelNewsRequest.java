/*
 * Builds and parses channel news list calls. A caller picks one request* method, which sets the
 * path, the cstart/cend range, a refresh flag and the field list on the shared ApiRequest; some
 * paths also switch to a compressed POST whose body is the client info. When the response arrives,
 * parseResponse fills the news list and channel metadata, and onComplete then passes this object
 * to the registered ChannelNewsListener, which reads the results through the getters. Parameters
 * pile up on one ApiRequest and fieldNames has 20 slots, so an instance serves a single request*
 * call.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsRequest extends ApiRequest2 {

    /**
     * Null until a response with a result array is parsed or setNewsList is called.
     */
    List<NewsItem> newsList = null;
    /**
     * Set by the caller, then overwritten on parse by fresh_count, or 0 when that key is absent.
     */
    int freshCount = 0;
    String path = null;
    /**
     * Fixed store of 20 requested field names; addField fills it in order and throws
     * ArrayIndexOutOfBoundsException on a 21st name.
     */
    public String[] fieldNames = new String[20];
    /**
     * Number of used slots in fieldNames, which is also the index of the next free slot.
     */
    private int fieldCount = 0;
    private String channelId = null;
    private int totalCount = 0;
    private long requestTime = 0;
    private String location = null;
    private String fromId = null;
    private ChannelNewsListener listener;
    private boolean isRanker = false;
    private String channelName;
    private String channelType;
    private String channelImage;
    private String searchHint;

    /**
     * The cstart offset of the last request, returned by getStart; 0 marks a list that starts from
     * the beginning.
     */
    private int start = 0;

    private final String tag = ChannelNewsRequest.class.getSimpleName();

    public ChannelNewsRequest(TaskListener listener) {
        this(listener, null);
    }

    public ChannelNewsRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);

        // The path is set later by whichever request* method runs; the dc parameter is attached to
        // every request built here.
        request = new ApiRequest(null);

        request.addParam("dc", EventLog.getRelChnId());
    }

    /**
     * Sends the last read document id once: it is taken from AccountManager, cleared there so a
     * later request does not repeat it, and added as last_docid. Nothing is added when it is empty
     * or null.
     */
    private void clearLastDocId() {
        String lastRequestRead = AccountManager.getInstance().lastDocId;
        if (!TextUtils.isEmpty(lastRequestRead)) {
            AccountManager.getInstance().lastDocId = null;
            request.addParam("last_docid", lastRequestRead);
        }
    }

    public void setFreshCount(int count) {
        freshCount = count;
    }

    /**
     * Hot channel list, sent with the default method, the range and infinite=true. refresh is 1
     * unless pt is true, and only a first page (from == 0) carries last_docid.
     */
    public void requestHotChannel(int from, int to, boolean web, boolean topnews, boolean pt) {
        start = from;

        request.addParam("cstart", from);
        request.addParam("cend", to);
        request.addParam("infinite", "true");
        String hotPath = "channel/news-list-for-hot-channel";
        request.setPath(hotPath);
        apiName = "news-list-for-hot-channel";

        boolean isStartFromBegin = from == 0;


        int refresh = 1;
        if (pt) {
            refresh = 0;
        }

        request.addParam("refresh", refresh);

        path = hotPath;
        requestAllFields();
        if (isStartFromBegin) {
            clearLastDocId();
        }

    }

    /**
     * Same parameters as the hot channel list plus push_refresh (1 when pushRefresh is true). It
     * is sent as a compressed POST, and setting hasBody makes writeBody send the client info.
     */
    public void requestBestNews(int from, int to, boolean web, boolean topnews, boolean pt, boolean pushRefresh) {
        start = from;


        request.addParam("cstart", from);
        request.addParam("cend", to);
        request.addParam("infinite", "true");
        String hotPath = "channel/best-news";
        request.setPath(hotPath);
        apiName = "best-news";

        boolean isStartFromBegin = from == 0;

        int refresh = 1;
        if (pt) {
            refresh = 0;
        }

        int pRefresh = 0;
        if (pushRefresh) {
            pRefresh = 1;
        }


        request.addParam("refresh", refresh);
        request.addParam("push_refresh", pRefresh);

        path = hotPath;
        request.setMethod("POST");
        request.setCompressed(true);
        hasBody = true;
        requestAllFields();
        if (isStartFromBegin) {
            clearLastDocId();
        }

    }

    /**
     * POST body is the application's client info string, converted to bytes in the platform
     * default charset.
     */
    @Override
    protected void writeBody(OutputStream os) {
        String clientInfo = HipuApplication.getInstance().getClientInfo();
        writeBytes(os, clientInfo.getBytes());
    }


    /**
     * The source is URL-encoded before it is added. Unlike the other list requests, this one sends
     * no infinite flag and never adds last_docid.
     */
    public void requestBySource(String source, int from, int to, boolean web,
                                boolean channelName, boolean pt) {
        start = from;

        request.addParam("source", URLEncoder.encode(source));

        request.addParam("cstart", from);

        request.addParam("cend", to);

        String path = "channel/news-list-for-source";

        request.setPath(path);

        apiName = "news-list-for-source";

        int refresh = 1;
        if (pt) {
            refresh = 0;
        }


        request.addParam("refresh", refresh);

        this.path = path;
        requestAllFields();
    }

    /**
     * Channel list as a compressed POST. A null channelId leaves out channel_id but is still
     * stored. lastFeature adds ranker=search and is kept in isRanker, and last_docid is added only
     * when from == 0.
     */
    public void requestByChannel(String channelId, int from, int to, boolean web, boolean topnews, boolean pt,
                                 boolean lastFeature) {
        start = from;

        if (channelId != null) {
            request.addParam("channel_id", channelId);
        }

        this.channelId = channelId;
        request.addParam("cstart", from);

        request.addParam("cend", to);

        request.addParam("infinite", "true");
        boolean isStartFromBegin = from == 0;

        int refresh = 1;
        if (pt) {
            refresh = 0;
        }

        request.addParam("refresh", refresh);

        request.setMethod("POST");
        request.setCompressed(true);
        hasBody = true;
        String path = "channel/news-list-for-channel";
        request.setPath(path);
        apiName = "news-list-for-channel";

        if (lastFeature) {
            request.addParam("ranker", "search");
        }
        isRanker = lastFeature;

        this.path = path;

        requestAllFields();

        if (isStartFromBegin) {
            clearLastDocId();
        }

    }

    /**
     * word_id and display are URL-encoded and skipped when empty, word_type falls back to token
     * when null, and refresh is 0 when topnews is true. No last_docid is sent.
     */
    public void requestByKeyword(String channelId, String docid, String keyword, String value,
                                 String wordType, int from, int to, boolean web, boolean pt, boolean topnews, boolean lastFeature) {
        start = from;

        if (!TextUtils.isEmpty(keyword)) {
            request.addParam("word_id", URLEncoder.encode(keyword));
        }
        if (channelId != null) {
            request.addParam("channel_id", channelId);
        }
        if (docid != null) {
            request.addParam("docid", docid);
        }
        if (wordType != null) {
            request.addParam("word_type", wordType);
        } else {
            request.addParam("word_type", "token");
        }

        if (!TextUtils.isEmpty(value)) {
            request.addParam("display", URLEncoder.encode(value));
        }
        request.addParam("cstart", from);
        request.addParam("cend", to);

        int refresh = 1;
        if (topnews) {
            refresh = 0;
        }

        request.addParam("refresh", refresh);

        String path = "channel/news-list-for-keyword";

        request.setPath(path);
        apiName = "news-list-for-keyword";

        this.path = path;

        if (lastFeature) {
            request.addParam("ranker", "search");
        }
        isRanker = lastFeature;

        requestAllFields();
    }

    public void setNewsList(List<NewsItem> newsList) {
        this.newsList = newsList;
    }

    /**
     * Header values are read first, so they are kept even when the result array is broken.
     * switch_location and questions are optional and each has its own try block. A missing result
     * array leaves newsList as it was, and a non-object element stops the loop while keeping the
     * items added before it.
     */
    @Override
    protected void parseResponse(JSONObject jobj) {
        if (jobj != null) {
            try {
                totalCount = JsonUtil.getInt(jobj, "total_count", 0);
                freshCount = JsonUtil.getInt(jobj, "fresh_count", 0);
                channelName = JsonUtil.getString(jobj, "channel_name");
                channelType = JsonUtil.getString(jobj, "channel_type");
                channelImage = JsonUtil.getString(jobj, "channel_image");
                searchHint = JsonUtil.getString(jobj, "search_hint");

                try {
                    JSONObject swl = jobj.getJSONObject("switch_location");
                    location = JsonUtil.getString(swl, "location");
                    fromId = JsonUtil.getString(swl, "fromid");

                } catch (JSONException s) {
                    // switch_location is optional
                }


                JSONArray jarray = jobj.getJSONArray("result");
                int len = jarray.length();
                newsList = new LinkedList<NewsItem>();

                for (int i = 0; i < len; i++) {
                    if (jarray.getJSONObject(i) != null) {
                        NewsItem item = NewsItem.parse(jarray.getJSONObject(i));
                        boolean dc = false;
                        // Channel or news-list groups with fewer than one entry are dropped: a
                        // CHANNELS item whose newsGroup count is 0 is skipped, while one whose
                        // newsGroup is null is kept.
                        if (item != null && (item.docType == DocType.CHANNELS || item.docType == DocType.NEWSLIST)) {
                            if (item.newsGroup != null && item.newsGroup.count() < 1) {
                                dc = true;
                            }
                        }

                        if (!dc && item != null) {
                            newsList.add(item);

                        }
                    }
                }
            } catch (JSONException jae) {
                jae.printStackTrace();
                Logger2.error(tag, "parse get channel news list json result failed");
            }

            // When questions has at least one element, the first one replaces the push settings
            // held by AccountManager.
            try {
                JSONArray jSONArray = jobj.getJSONArray("questions");
                if (jSONArray.length() > 0) {
                    AccountManager.getInstance().pushSettings = PushSettings.parse(jSONArray.getJSONObject(0));
                }

            } catch (JSONException ex) {
                // questions are optional
            }

        }


    }

    /**
     * A missing result becomes ApiResult(-9999), so the listener never receives a null result; the
     * listener is called only if one was set.
     */
    @Override
    protected void onComplete() {
        if (result == null) {
            result = new ApiResult(-9999, null, null);
        }
        if (listener != null) {
            listener.onChannelNewsLoaded(this);
        }
    }


    public void setListener(ChannelNewsListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the whole fields value from every name added so far and adds it again. After docid
     * and date the value is "docid&fields=date": the first name stands alone and each later one is
     * prefixed with fields=.
     */
    public void addField(String field) {
        fieldNames[fieldCount] = field;
        fieldCount++;

        StringBuilder builder = new StringBuilder();
        builder.append(fieldNames[0]);

        for (int i = 1; i < fieldCount; i++) {
            builder.append("&");
            builder.append("fields=" + fieldNames[i]);
        }

        request.addParam("fields", builder.toString());
    }

    /**
     * @return the channelName
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * @return the channelType
     */
    public String getChannelType() {
        return channelType;
    }

    /**
     * @return the channelImage
     */
    public String getChannelImage() {
        return channelImage;
    }

    /**
     * @return the searchHint
     */
    public String getSearchHint() {
        return searchHint;
    }

    /**
     * @return the switch location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @return the switch fromId
     */
    public String getFromId() {
        return fromId;
    }

    /**
     * @return the newsList
     */
    public List<NewsItem> getNewsList() {
        return newsList;
    }

    /**
     * @return the freshCount
     */
    public int getFreshCount() {
        return freshCount;
    }

    /**
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * Adds the 11 standard fields and stamps requestTime. With 20 slots, it can run once per
     * instance and leave room for 9 more addField calls.
     */
    public void requestAllFields() {
        addField("docid");
        addField("date");
        addField("image");
        addField("image_urls");
        addField("like");
        addField("source");
        addField("title");
        addField("url");
        addField("comment_count");
        addField("up");
        addField("down");
        requestTime = System.currentTimeMillis();
    }
}
