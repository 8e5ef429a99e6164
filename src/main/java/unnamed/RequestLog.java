/*
 * Formats messages with the US locale and writes them as error lines under one log tag.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the image/file queue.
 */
public class RequestLog {
    private static final String TAG = "RequestQueue";

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }
}
