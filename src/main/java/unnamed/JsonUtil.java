package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small JSONObject helpers. The getters never throw for a missing key; the putters swallow
 * JSONException, so one bad value does not abort building the rest of an object.
 */
public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    /**
     * Returns null when the key is missing or holds JSON null; any other value as text.
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null, so callers can tell absent from
        // empty.
        if (json.isNull(key)) {
            return null;
        }
        // Numbers and booleans come back as their text, e.g. 78 as "78".
        return json.optString(key);
    }

    /**
     * Numeric strings such as "78" are converted; a missing or non-numeric value gives def.
     */
    public static int getInt(JSONObject json, String key, int def) {
        // A fractional value is truncated, e.g. 7.9 gives 7.
        return json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        return json.optLong(key, def);
    }

    /**
     * true/false and the strings "true"/"false" are read; anything else gives def.
     */
    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        return json.optBoolean(key, def);
    }

    /**
     * A null value removes the key.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            // JSONException is thrown for a null key or a non-finite number.
            json.put(key, value);
        } catch (JSONException e) {
            // Logged and ignored; the key keeps whatever it held before.
            Logger2.warn(TAG, "put " + key + " failed");
        }
    }

    /**
     * Stored as a JSON array of strings; a null array removes the key.
     */
    public static void put(JSONObject json, String key, String[] values) {
        putStringArray(json, key, values);
    }

    public static void putString(JSONObject json, String key, String value) {
        // A null string removes the key.
        put(json, key, (Object) value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, Integer.valueOf(value));
    }

    public static void putNumber(JSONObject json, String key, long value) {
        put(json, key, Long.valueOf(value));
    }

    public static void putStringArray(JSONObject json, String key, String[] values) {
        JSONArray array = null;
        if (values != null) {
            array = new JSONArray();
            // Elements keep their order.
            for (String value : values) {
                array.put(value);
            }
        }
        // A null array removes the key.
        put(json, key, (Object) array);
    }
}
