package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.UUID;

/**
 * Device identifiers read from the Android API. The UUID is generated once and kept in the
 * private "device" preferences; the device id derived from it names the guest account.
 */
public class DeviceUtils {
    /**
     * Both ids are cached after first use. The synchronized methods guard them.
     */
    private static String deviceId;
    private static String uuid;

    private static SharedPreferences prefs() {
        return HipuApplication.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    /**
     * The guest user name: "HG_" and the MD5 of the device UUID.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            // The id stays the same across runs while the stored UUID stays. After reset a new one
            // is made.
            deviceId = "HG_" + HashUtils.md5Hex(readUuid());
        }
        return deviceId;
    }

    public static synchronized String readUuid() {
        if (uuid == null) {
            // Read from storage first, so the same UUID survives restarts.
            uuid = prefs().getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // commit writes at once, so the UUID is stored before any id built from it is
                // handed out.
                prefs().edit().putString("uuid", uuid).commit();
            }
        }
        return uuid;
    }

    /**
     * The push token: "MMPP" and the IMEI, or ANDROID_ID where the IMEI cannot be read. "" when
     * neither is available.
     */
    public static String readImei() {
        Context context = HipuApplication.getInstance();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            // no READ_PHONE_STATE, or no IMEI for apps on this release
        }
        // An empty id falls back as well as a null one.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // An ANDROID_ID of "abc" gives "MMPPabc".
        return TextUtils.isEmpty(id) ? "" : "MMPP" + id;
    }

    /**
     * The Wi-Fi MAC address, "" when it cannot be read.
     */
    public static String readMac() {
        try {
            // The application context is used for the Wi-Fi service, not an activity.
            WifiManager wm = (WifiManager) HipuApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Forgets the ids held in memory; they are read from storage again on next use.
     */
    public static synchronized void refresh() {
        // Storage is not touched, so the same UUID is read back on next use.
        deviceId = null;
        uuid = null;
    }

    /**
     * Deletes the stored UUID as well, so the next guest account gets a new device id.
     */
    public static synchronized void reset() {
        // The UUID is removed from storage before the memory is cleared, so the next readUuid
        // makes a new one.
        prefs().edit().remove("uuid").commit();
        refresh();
    }

    /**
     * Usage events such as app_terminate are sent only with the internal report setting on.
     */
    public static boolean isReportEnabled() {
        return HipuApplication.getInstance().enableInternalReport;
    }
}
