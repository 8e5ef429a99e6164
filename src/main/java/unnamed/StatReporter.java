/*
 * Thin static wrappers that forward events and session starts and ends to PageTracker.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class StatReporter {
    public static int typeTwo = 2;
    public static int typeThree = 3;

    public static void reportEvent(Context context, String event) {
        PageTracker.onEvent(context, event);
    }

    public static void reportEventWithParams(Context context, String event, HashMap<String, String> params) {
        PageTracker.onEvent(context, event, params);
    }

    /**
     * Wraps a single tag and value pair into a one-entry map.
     */
    public static void reportEvent(Context context, String event, String tag, String param) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(tag, param);
        PageTracker.onEvent(context, event, params);
    }

    /**
     * sessionType is accepted but not passed on, and the same holds for endSession.
     */
    public static void startSession(Context context, int sessionType) {
        PageTracker.onSessionStart(context);
    }

    public static void endSession(Context context, int sessionType) {
        PageTracker.onSessionEnd(context);
    }
}
