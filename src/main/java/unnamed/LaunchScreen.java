package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One configured launch (splash) screen from config/launch-screen. EMPTY stands for "none to show".
 */
public class LaunchScreen implements Serializable {
    /**
     * Fixed so serialized screens still read back after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Compare by reference; EMPTY has a null id and a zero duration.
     */
    public static final LaunchScreen EMPTY = new LaunchScreen();

    public String id;

    public String aid;

    /** How long the screen stays, in ms. */
    public long durationMs;

    /** Null when the entry has no id. */
    public static LaunchScreen parse(JSONObject json) {
        // The null fallback makes a missing id give null rather than an empty string.
        String id = json.optString("id", null);
        if (id == null) {
            return null;
        }
        LaunchScreen screen = new LaunchScreen();
        screen.id = id;
        screen.aid = json.optString("aid", null);
        // A missing duration gives 0 ms.
        screen.durationMs = json.optLong("duration", 0L);
        return screen;
    }

    @Override
    public String toString() {
        return "id=" + id + " aid=" + aid + " duration=" + durationMs;
    }
}
