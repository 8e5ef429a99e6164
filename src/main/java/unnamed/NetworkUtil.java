package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

/**
 * Connection state from ConnectivityManager, and the image loading rule that depends on it.
 */
public class NetworkUtil {

    /**
     * Null when the service is missing or no network is active; every caller treats null as
     * offline.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Uses the application context, so it works from code with no activity at hand.
     */
    private static NetworkInfo activeInfo() {
        return activeInfo(HipuApplication.getInstance());
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeInfo();
        // Only a connected network counts; Wi-Fi that is still connecting reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on any other connection.
     */
    public static int getNetworkTypeCode() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Ethernet, Bluetooth and every other non-Wi-Fi type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * "wifi", "2g", "3g" or "4g" for the active connection, "none" without one.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only the listed subtypes are 2G, and LTE alone is 4G; any other, including unknown and
        // newer ones, reports "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "3g";
        }
    }

    /**
     * Image loading setting: 0 never, 2 always, otherwise (1, the default) only on Wi-Fi.
     */
    public static boolean isImageLoadAllowed() {
        // 0 blocks images, 2 allows them everywhere, any other value needs Wi-Fi; mode 5 on mobile
        // data gives false.
        int mode = HipuApplication.getInstance().loadingImageMode;
        if (mode == 0) {
            return false;
        }
        return mode == 2 || isWifiConnected();
    }

    /**
     * ANDROID_ID when the system has one, otherwise the stored UUID of DeviceUtils.readUuid.
     */
    public static String getDeviceUniqueId(Context context) {
        // ANDROID_ID can be null or empty; then the stored UUID is used instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return DeviceUtils.readUuid();
    }
}
