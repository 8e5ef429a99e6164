/*
 * Builds one analytics event as a JSON object: each constructor fills the shared device, user, app
 * and network fields, and callers then add a subtype, a context or extra fields before sending
 * toString(). App version, channel name, channel id and build number are looked up once and kept
 * in static fields, so later events reuse them; a lookup that yields null is retried on the next
 * call.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import org.json.JSONObject;

public class EventLog {
    static String appVersion = null;
    static String channelName = null;
    static String relChnId = null;
    static String buildNumber = null;

    protected JSONObject json = new JSONObject();

    /**
     * Field initializers run before the constructor body, so the no-argument constructor records
     * the type "click".
     */
    String type = "click";

    public EventLog() {
        fillCommonFields();
    }

    public EventLog(String type) {
        // type must be set before fillCommonFields runs, because that method copies it into the
        // JSON.
        this.type = type;
        fillCommonFields();
    }

    public static String getAppVersion() {
        if (appVersion != null) {
            return appVersion;
        }

        PackageInfo pi = null;
        try {
            pi = HipuApplication.getInstance().getBaseContext().getPackageManager().getPackageInfo(
                    HipuApplication.getInstance().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed package lookup leaves appVersion null, so the next call tries again.
        if (pi != null) {
            appVersion = pi.versionName;
        }

        return appVersion;
    }

    public static String getChannelName() {
        if (channelName != null) {
            return channelName;
        }
        channelName = Settings2.getString("channelName");

        // An empty stored value counts as missing; the name is then read from the manifest
        // meta-data and saved for later runs, and any exception, such as absent meta-data, leaves
        // channelName as it was.
        if (TextUtils.isEmpty(channelName)) {
            try {
                ApplicationInfo ai = HipuApplication.getInstance().getBaseContext()
                        .getPackageManager().getApplicationInfo(
                                HipuApplication.getInstance().getPackageName(),
                                PackageManager.GET_META_DATA);

                channelName = (String) ai.metaData.get("UMENG_CHANNEL");
                Settings2.putString("channelName", channelName);
            } catch (Exception e) {
            }
        }
        return channelName;
    }

    public static String getRelChnId() {
        if (relChnId != null) {
            return relChnId;
        }
        relChnId = Settings2.getString("relChnId");

        // Unlike the channel name, only null triggers the meta-data lookup; an empty stored string
        // is returned as it is.
        if (relChnId == null) {
            try {
                ApplicationInfo ai = HipuApplication.getInstance().getBaseContext()
                        .getPackageManager().getApplicationInfo(
                                HipuApplication.getInstance().getPackageName(),
                                PackageManager.GET_META_DATA);

                // toString() turns a numeric meta-data value into text before it is stored.
                relChnId = ai.metaData.get("WELLATRO_CHNID").toString();
                Settings2.putString("relChnId", relChnId);
            } catch (Exception e) {
            }
        }
        return relChnId;
    }

    public static String getBuildNumber() {
        if (buildNumber != null) {
            return buildNumber;
        }

        final String appVersion = getAppVersion();
        if (appVersion == null) {
            return null;
        }

        // Takes the text between the first '(' and the first ')'; e.g. "3.1.2(512)" gives "512",
        // while "3.1.2" or a '(' at index 0 gives "0:0".
        int curStart = appVersion.indexOf("(");
        int curEnd = appVersion.indexOf(")");

        if (curStart > 0 && curEnd > 0 && curEnd > curStart) {
            buildNumber = appVersion.substring(curStart + 1, curEnd);
        } else {
            buildNumber = "0:0";
        }
        return buildNumber;
    }

    private void fillCommonFields() {
        Account user = AccountManager.getInstance().getAccount();
        final String loginToken = String.valueOf(user.userId);
        final String accountId = user.username;
        String userType = "guest";
        // Only a non-empty username that does not start with "HG_" marks the user as logged in;
        // otherwise the event says guest.
        if (!TextUtils.isEmpty(accountId) && !accountId.startsWith("HG_")) {
            userType = "login";
        }
        JsonUtil.put(json, "logToken", loginToken);
        JsonUtil.put(json, "usertype", userType);
        JsonUtil.put(json, "distributionChannel", getChannelName());
        JsonUtil.put(json, "buildNumber", getBuildNumber());
        JsonUtil.put(json, "bundleVersion", getAppVersion());
        JsonUtil.put(json, "logVersion", "4");
        JsonUtil.put(json, "date", DateUtil.getCurrentTimeString());
        JsonUtil.put(json, "model", "android");
        JsonUtil.put(json, "os", "android" + Build.VERSION.RELEASE);
        JsonUtil.put(json, "deviceName", Build.MODEL);
        JsonUtil.put(json, "type", type);
        JsonUtil.put(json, "brand", Build.BRAND);
        JsonUtil.putNumber(json, "sessionId", HipuApplication.getInstance().getLastTime());
        JsonUtil.put(json, "deviceID1", HipuApplication.getInstance().getEncryptedUuid());
        // MacIds1 is sent as an array holding a single value.
        JsonUtil.put(json, "MacIds1", new String[] {
                HipuApplication.getInstance().getEncryptedMac()
        });
        JsonUtil.put(json, "appid", "lrst");
        JsonUtil.put(json, "network", NetworkUtil.getNetworkType(HipuApplication.getInstance()
                .getApplicationContext()));
        JsonUtil.put(json, "operator", HipuApplication.getInstance().getNetworkOperator());
        JsonUtil.putNumber(json, "bucket_id", ExperimentConfig.getInstance().getBucketId());
    }

    public void setSubType(String subType) {
        JsonUtil.put(json, "subType", subType);
    }

    public void putField(String key, String value) {
        JsonUtil.put(json, key, value);
    }

    /**
     * Sets the subtype and the context together, as the LogReporter methods do for events that
     * carry extra data.
     */
    public void putSubTypeContext(String subType, JSONObject context) {
        JsonUtil.put(json, "subType", subType);
        JsonUtil.put(json, "context", context);
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : null;
    }
}
