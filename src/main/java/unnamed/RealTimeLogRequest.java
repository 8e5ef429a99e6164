/*
 * Reports one user event to the real-time log path. An add*Event method writes the event's keys
 * into the logParams JSON object, and writeBody sends it as a compressed POST body of log=
 * followed by that JSON. The add methods share that one object and several reuse keys such as
 * subType, docid and date, so a second call overwrites them and one request carries one event. The
 * response is ignored.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class RealTimeLogRequest extends ApiRequest2 {

    /**
     * Holds the event keys until writeBody serialises them.
     */
    JSONObject logParams = new JSONObject();

    public RealTimeLogRequest(TaskListener listener) {
        this(listener, null);
    }

    public RealTimeLogRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("proxy/real-time-log");
        apiName = "read-doc-report";

        request.setMethod("POST");
        hasBody = true;
        request.setCompressed(true);
    }

    @Override
    protected void writeBody(OutputStream os) {
        // The bytes use the platform default charset.
        String body = "log=" + logParams.toString();
        writeBytes(os, body.getBytes());
    }

    @Override
    protected void parseResponse(JSONObject jobj) {

    }

    /**
     * Push list click. It writes no docid key, so a docid left by an earlier add call on the same
     * instance would remain.
     */
    public void addPushListEvent(String pushId, String pt) {
        JsonUtil.put(logParams, "pushListId", pushId);
        JsonUtil.put(logParams, "subType", "clickPushList");
        JsonUtil.put(logParams, "PT", pt);
        JsonUtil.put(logParams, "date", DateUtil.getCurrentTimeString());
    }

    public void addClickPushDocEvent(String docId, String srcChannelId, String actionSrc, String pt) {
        JsonUtil.put(logParams, "docid", docId);
        JsonUtil.put(logParams, "srcChannelid", srcChannelId);
        JsonUtil.put(logParams, "actionSrc", actionSrc);
        JsonUtil.put(logParams, "subType", "clickPushDoc");
        JsonUtil.put(logParams, "date", DateUtil.getCurrentTimeString());
        JsonUtil.put(logParams, "PT", pt);
    }

    public void addShareDocEvent(String docId, String srcChannelId, String actionSrc, String meta) {
        JsonUtil.put(logParams, "docid", docId);
        JsonUtil.put(logParams, "srcChannelid", srcChannelId);
        JsonUtil.put(logParams, "actionSrc", actionSrc);
        JsonUtil.put(logParams, "subType", "shareDoc");
        JsonUtil.put(logParams, "date", DateUtil.getCurrentTimeString());
        JsonUtil.put(logParams, "meta", meta);
    }

    /**
     * Added only with a non-null docId and a non-empty set. The set is copied into an array in its
     * iteration order and sent as view_id, and this event sets no date.
     */
    public void addBrowserChannelEvent(String docId, Set<String> channelSet) {
        if (docId != null && channelSet != null && !channelSet.isEmpty()) {
            JsonUtil.put(logParams, "subType", "browser_channel");
            JsonUtil.put(logParams, "last_docid", docId);

            String[] channeldArray = new String[channelSet.size()];

            int index = 0;

            for (String str : channelSet) {
                channeldArray[index] = str;
                index++;
            }
            JsonUtil.put(logParams, "view_id", channeldArray);

        }

    }

    /**
     * Writes the clickDoc event. timeElapsed is cut down by integer division, so 2500 becomes 2,
     * while the two load durations and srcType are sent as given.
     */
    public void addClickDocEvent(String docId, String srcChannelId, String actionSrc, String meta, long timeElapsed,
                                 boolean isLoadSuccess, long jsLoadDuration, long pageLoadDuration, int srcType) {
        JsonUtil.put(logParams, "docid", docId);
        JsonUtil.put(logParams, "srcChannelid", srcChannelId);
        JsonUtil.put(logParams, "actionSrc", actionSrc);
        JsonUtil.put(logParams, "subType", "clickDoc");
        JsonUtil.put(logParams, "date", DateUtil.getCurrentTimeString());
        JsonUtil.put(logParams, "meta", meta);

        // timeElapsed is given in ms and sent in seconds
        JsonUtil.putNumber(logParams, "timeElapsed", timeElapsed / 1000);
        JsonUtil.put(logParams, "isLoadSuccess", isLoadSuccess);
        JsonUtil.putNumber(logParams, "jsLoadDuration", jsLoadDuration);
        JsonUtil.putNumber(logParams, "pageLoadDuration", pageLoadDuration);
        JsonUtil.putNumber(logParams, "srcType", srcType);
    }
}
