package unnamed;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Build;

import com.wellatro.lrst.HipuApplication;

import java.lang.reflect.Method;

/**
 * Screen and ROM features: MIUI, Meizu's SmartBar and large screens.
 */
public class DeviceFeatures {

    public static boolean isMiui() {
        // Matched by manufacturer name only, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Meizu ROMs add a static Build.hasSmartBar() that answers whether the bottom bar is present.
     */
    public static boolean hasSmartBar() {
        try {
            // Stock Android has no such method. getMethod then throws, and the answer is false.
            Method method = Build.class.getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves the action bar tabs into the SmartBar, with Meizu's ActionBar.setTabsShowAtBottom.
     */
    public static void setTabsAtBottom(ActionBar actionBar, boolean bottom) {
        try {
            // Only public methods are found, so any other ActionBar is left unchanged.
            Method method = actionBar.getClass().getMethod("setTabsShowAtBottom", boolean.class);
            method.invoke(actionBar, bottom);
        } catch (Exception e) {
            // not a Meizu ActionBar
        }
    }

    /**
     * Large or extra large screen layout.
     */
    public static boolean isLargeScreen() {
        int size = HipuApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Relies on the size constants rising from small through normal and large to xlarge.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
