package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.lrst.HipuApplication;

/**
 * Per-key times kept in the private "feature_flags" preferences. Recording a key stores the
 * current time; a key is due again once its FeatureKey interval has passed since then, and a key
 * never recorded answers the caller's default. A key that is set (and not cleared) reads as true.
 */
public class FeatureFlags {
    public static boolean useNewLayout = false;
    public static boolean xiaomiBuild = false;
    public static boolean shortcutEnabled = false;

    private static SharedPreferences prefs() {
        return HipuApplication.getInstance().getSharedPreferences("feature_flags", Context.MODE_PRIVATE);
    }

    /**
     * Records the key now, so it is not due again until its interval has passed.
     */
    public static void record(FeatureKey key) {
        // commit() writes synchronously on the caller's thread, so the time is stored when this
        // returns.
        prefs().edit().putLong(key.name(), System.currentTimeMillis()).commit();
    }

    public static boolean get(FeatureKey key, boolean defaultValue) {
        // Only the key's presence counts, never its stored time: a recorded key reads true even
        // with a false default.
        return prefs().contains(key.name()) || defaultValue;
    }

    public static void clear(FeatureKey key) {
        prefs().edit().remove(key.name()).commit();
    }

    /**
     * Never recorded: the default. Otherwise whether the key's interval has passed since the
     * recorded time.
     */
    public static boolean isEnabled(FeatureKey key, boolean defaultValue) {
        long last = prefs().getLong(key.name(), -1L);
        // -1 stands for a missing key. Times stored by record() come from currentTimeMillis and
        // are never negative.
        if (last < 0) {
            return defaultValue;
        }
        // E.g. HOT_NEWS (30 minutes) recorded 29 minutes ago is not due, and is due from 30
        // minutes on.
        return System.currentTimeMillis() - last >= key.intervalMs;
    }

    public static void clearAll() {
        prefs().edit().clear().commit();
    }
}
