/*
 * Parses a color string and falls back to white after logging the input when Color.parseColor
 * throws.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {

    private static final String TAG = ColorUtils.class.getSimpleName();

    public static int parseColorOrDefault(String color) {
	int result = Color.WHITE;
	try {
	    result = Color.parseColor(color);
	} catch (Exception e) {
	    Logger2.error(TAG, "Color cannot parse:" + color);
	}

	return result;
    }
}
