/*
 * Keeps the badge state in one shared instance: unread message, feedback and activity counts, the
 * newest activity name and a new-version flag. The constructor fills it from Settings2, and every
 * setter writes all of it back. hasNewBadge combines the counts with two application-wide flags.
 * The remaining getters build identifiers for reporting and fall back to "-1" when their source is
 * empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

public class BadgeCounts {

    private static String TAG = BadgeCounts.class.getSimpleName();
    /**
     * Created during class initialisation, so load() runs the first time the class is used.
     */
    static BadgeCounts instance = new BadgeCounts();
    boolean hasNewVersion = false;
    int newActivityCount = 0;
    int newMessageCount = 0;
    int newFeedbackCount = 0;
    String newActivityName = null;

    private BadgeCounts() {
        load();
    }

    /**
     * A new instance, which reloads every value from settings, is built only if the static field
     * has been set to null.
     */
    public static BadgeCounts getInstance() {
        if (instance == null) {
            instance = new BadgeCounts();
        }
        return instance;
    }

    private void load() {
        newMessageCount = Settings2.getInt("newMessageCount");
        newFeedbackCount = Settings2.getInt("newFeedbackCount");
        hasNewVersion = Settings2.getBoolean("hasNewVersion", false);
        newActivityCount = Settings2.getInt("newActivityCount");
        newActivityName = Settings2.getString("newActivityName");
        // A missing stored name becomes an empty string, so getNewActivityName returns non-null
        // right after loading.
        if (newActivityName == null) {
            newActivityName = "";
        }
    }

    /**
     * Writes all five values, not only the changed one, so after any setter the stored copy
     * matches memory.
     */
    private void save() {
        Settings2.putInt("newMessageCount", newMessageCount);
        Settings2.putInt("newFeedbackCount", newFeedbackCount);
        Settings2.putBoolean("hasNewVersion", hasNewVersion);
        Settings2.putInt("newActivityCount", newActivityCount);
        Settings2.putString("newActivityName", newActivityName);
    }

    public void setNewActivityCount(int count) {
        this.newActivityCount = count;
        save();
    }

    public void setNewActivity(int count, String name) {
        newActivityCount = count;
        newActivityName = name;
        // The activity state manager is refreshed only when the count is positive, and the values
        // are saved after that call.
        if (count > 0) {
            ActivityStateManager.getInstance().refresh();
        }
        save();
    }

    public void setHasNewVersion(boolean value) {
        this.hasNewVersion = value;
        save();
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public void setNewMessageCount(int count) {
        this.newMessageCount = count;
        save();
    }

    /**
     * True when either application flag is set or the three counts add up to more than zero. The
     * new-version flag plays no part in this test.
     */
    public boolean hasNewBadge() {
        int sum = newActivityCount + newMessageCount + newFeedbackCount;
        boolean rtn = HipuApplication.getInstance().crashReportEnabled
                || HipuApplication.getInstance().firstLaunch || sum > 0;
        return rtn;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewFeedbackCount(int count) {
        this.newFeedbackCount = count;
        save();
    }

    public int getNewActivityCount() {
        return newActivityCount;
    }

    public String getNewActivityName() {
        return newActivityName;
    }

    public int getNewFeedbackCount() {
        return newFeedbackCount;
    }

    public String getAppVersion() {
        Context context = HipuApplication.getInstance().getBaseContext();
        // This default is returned when the package info can't be read or the version name has no
        // "(" after its first character.
        String version = "3.1.3";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName; // AndroidManifest中的版本号
            int i = versionName.indexOf("(");
            // The name is cut one character before the bracket. For example, "2.0 (15)" has "(" at
            // index 4 and yields substring(0, 3) = "2.0". A null name throws inside the try and
            // keeps the default.
            if (i > 0) {
                version = versionName.substring(0, i - 1);
                Logger2.debug(TAG, "version = " + version);
            }
        } catch (Exception e) {
        }
        return version;
    }

    public String getDeviceId() {
        String deviceId = NewsStore.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "-1";
        }

        return deviceId;
    }

    public String getUserId() {
        String userId = ImageCache.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "-1";
        }

        return userId;
    }

    public String getActivityPageId() {
        ActivityStateManager manager = ActivityStateManager.getInstance();
        return String.valueOf(manager.getPageId());
    }

    /**
     * Uses the nickname of the newest feedback message, or "-1" when there is no message or its
     * nickname is empty.
     */
    public String getUserNickname() {
        String nickname = "-1";
        ConnectionStatus message = FeedbackMessageDatabase.getLatestMessage();

        if (message != null && !TextUtils.isEmpty(message.nickname)) {
            nickname = message.nickname;
        }

        return nickname;
    }
}
