/*
 * Static front end over android.util.Log with one process-wide threshold. Each level method goes
 * through print, which checks that threshold.
 */
package unnamed;

import android.util.Log;

/**
 * The app logger: static (tag, message) calls written to android.util.Log. Messages below the
 * current level (DEBUG at start) are dropped.
 */
public class Logger2 {
    /**
     * Holds android.util.Log priority constants, from VERBOSE (2, lowest) to ERROR (6, highest).
     * Setting Log.ERROR keeps only errors.
     */
    private static int logLevel = Log.DEBUG;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * The tag is ignored here; only the global threshold decides.
     */
    public static boolean isLoggable(String tag, int level) {
        return level >= logLevel;
    }

    private static void print(int level, String tag, String msg) {
        if (level >= logLevel) {
            // String.valueOf turns a null tag or message into the text "null" instead of passing
            // null on.
            Log.println(level, String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }
}
