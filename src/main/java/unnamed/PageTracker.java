package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Umeng analytics agent (MobclickAgent). It sends nothing: it keeps the events,
 * the current page and the session state it is handed, so they can be read back.
 */
public class PageTracker {
    /** One entry per event: the name, then its parameters and value when given. */
    public static final List<String> events = new ArrayList<String>();
    public static String currentPage;
    public static Context resumedActivity;
    public static boolean sessionActive;

    public static void onEvent(Context context, String event) {
        // Only the name is kept; the context is not used.
        events.add(event);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        events.add(event + " " + params);
    }

    public static void trackEvent(Context context, String event, Map<String, String> params, int value) {
        // Example: event "share" with {a=b} and value 3 is kept as "share {a=b} 3".
        events.add(event + " " + params + " " + value);
    }

    public static void onSessionStart(Context context) {
        sessionActive = true;
    }

    public static void onSessionEnd(Context context) {
        sessionActive = false;
    }

    public static void startPage(String page) {
        currentPage = page;
    }

    public static void endPage(String page) {
        // Ending a page that is not current leaves currentPage alone, so a late end cannot clear a
        // newer page.
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static void activityResumed(Context activity) {
        resumedActivity = activity;
    }

    public static void activityPaused(Context activity) {
        // Compared by reference, so a late pause from an older activity does not clear the one now
        // resumed.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
