package unnamed;

import org.json.JSONObject;

/**
 * Launch-screen helpers: whether the guide's recommended-apps page has anything to offer, and the
 * event log entry for a configured launch screen that is being shown.
 */
public class SplashAdHelper {
    private SplashAdHelper() {
    }

    /**
     * True when recommended apps are stored (data/friend-apps), so the guide's recommendation page
     * has something to show.
     */
    public static boolean isAdEnabled() {
        FriendApp[] apps = AccountManager.getInstance().getRecommendedApps();
        // Null and empty both mean there is no page.
        return apps != null && apps.length > 0;
    }

    /**
     * Sends a "showSplash" log entry carrying the launch screen's id and ad id.
     */
    public static void trackSplash(LaunchScreen screen) {
        // screen must not be null; its ids are read without a check.
        JSONObject context = new JSONObject();
        JsonUtil.put(context, "id", screen.id);
        JsonUtil.put(context, "aid", screen.aid);
        EventLog log = new EventLog("app");
        log.putSubTypeContext("showSplash", context);
        // The entry is built once and handed to both the callback and the request, so both see the
        // same text.
        String entry = log.toString();
        LogUploadRequest request = new LogUploadRequest(new LogCallback(entry));
        request.setContent(entry, true);
        request.execute();
    }
}
