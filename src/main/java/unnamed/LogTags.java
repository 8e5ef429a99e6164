package unnamed;

import android.content.Context;

import com.wellatro.lrst.HipuApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Log tags, the session id sent with open-app logs, and the launch screens fetched from the
 * server (kept through FileCache, first to show first).
 */
public class LogTags {
    public static final String DEFAULT_TAG = "lrst";
    public static final String TAG = "splash";

    private static String screensPath() {
        // The file lives under the app's files directory, so the stored screens survive a restart.
        return FileStorage.getFilesDirPath() + "/launchScreens";
    }

    /**
     * The session is identified by its start time, the same value EventLog reports as
     * "sessionId".
     */
    public static String getSessionId() {
        return String.valueOf(HipuApplication.getInstance().getLastTime());
    }

    /**
     * Replaces the stored screens; null slots (entries the parser rejected) are left out.
     */
    public static void saveLaunchScreens(LaunchScreen[] screens) {
        ArrayList<LaunchScreen> list = new ArrayList<LaunchScreen>();
        for (LaunchScreen screen : screens) {
            if (screen != null) {
                list.add(screen);
            }
        }
        // Overwrites the stored list; an array holding only nulls stores an empty list rather than
        // keeping the old one.
        FileCache.write(list, screensPath());
    }

    @SuppressWarnings("unchecked")
    private static List<LaunchScreen> loadScreens() {
        Object stored = FileCache.read(screensPath());
        // Anything but a List, including a null read, yields a fresh empty list.
        return stored instanceof List ? (List<LaunchScreen>) stored : new ArrayList<LaunchScreen>();
    }

    /**
     * The next screen to show, or LaunchScreen.EMPTY when none is stored.
     */
    public static LaunchScreen getLaunchScreen(Context context) {
        // context is not read.
        List<LaunchScreen> screens = loadScreens();
        return screens.isEmpty() ? LaunchScreen.EMPTY : screens.get(0);
    }

    /**
     * Removes the screen just shown, so the next launch shows the following one.
     */
    public static void clearLaunchScreen() {
        List<LaunchScreen> screens = loadScreens();
        if (!screens.isEmpty()) {
            // Drops the head, so [a, b, c] becomes [b, c] and b shows next time.
            screens.remove(0);
            // Copied into an ArrayList so the file always holds that type, whatever list was read.
            FileCache.write(new ArrayList<LaunchScreen>(screens), screensPath());
        }
    }

    /**
     * Drops every stored screen; called when the server reports none.
     */
    public static void clearSplash() {
        // The result of the delete is not checked.
        new File(screensPath()).delete();
    }
}
