/*
 * Static helpers that turn app events into EventLog JSON and upload each one with a
 * LogUploadRequest; open, close and action events are also counted through StatReporter. Each
 * upload carries a LogCallback holding the same text, so a failed or cancelled send still passes
 * the entry to ReportLogger.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class LogReporter {
    private final static String tag = LogReporter.class.getSimpleName();

    private LogReporter() {
    }

    public static void reportLatency(long latency, int response) {
        JSONObject mContext = new JSONObject();
        JsonUtil.put(mContext, "api", "ping");
        JsonUtil.putNumber(mContext, "latency", latency);
        JsonUtil.putNumber(mContext, "response", response);
        EventLog log = new EventLog();
        log.putSubTypeContext("api_report", mContext);
        upload(log.toString());
    }

    public static void reportOpenApp(Context context, int fromContainer) {

        EventLog log = new EventLog("app");
        log.setSubType("openApp");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fromContainer", String.valueOf(fromContainer));
        Logger2.info(tag, "openApp:" + params);
        // fromContainer goes only to StatReporter; the uploaded event carries just the subtype.
        StatReporter.reportEventWithParams(context, "openApp", params);
        upload(log.toString());

    }

    public static void reportCloseApp(Context context, long lastTime) {
        EventLog log = new EventLog("app");
        JSONObject mContext = new JSONObject();
        // Integer division by 1000; for example, 65432 becomes 65.
        JsonUtil.putNumber(mContext, "user_time", lastTime / 1000);
        log.putSubTypeContext("closeApp", mContext);
        upload(log.toString());
        StatReporter.reportEvent(context, "closeApp");
    }

    public static void reportAction(Context context, String action, String actionSrc) {
        EventLog log = new EventLog();
        JSONObject mContext = new JSONObject();
        // A null actionSrc leaves the context object empty rather than holding a null entry.
        if (actionSrc != null) {
            JsonUtil.put(mContext, "actionSrc", actionSrc);
        }
        log.putSubTypeContext(action, mContext);
        upload(log.toString());
        StatReporter.reportEvent(context, action);
    }

    private static void upload(String logEntry) {
        final LogCallback cb = new LogCallback(logEntry);
        final LogUploadRequest req = new LogUploadRequest(cb);
        Logger2.debug(tag, "log content: \n" + logEntry);

        req.setContent(logEntry, true);
        // execute() is called directly here, not submitted through TaskDispatcher.
        req.execute();
    }

}
