package unnamed;

/**
 * Build switches. The Umeng and Getui push SDKs are off (Xiaomi push is always used), and so are
 * the Xiaomi-only login, the simple mode and direct APK downloads.
 */
public class AppFeatureFlags {
    public static boolean umengEnabled = false;
    public static boolean umengPushEnabled = false;
    public static boolean pushAgentEnabled = false;
    public static boolean getuiEnabled = false;
    public static boolean getuiPushEnabled = false;
    public static boolean xiaomiLoginEnabled = false;
    public static boolean simpleMode = false;
    public static boolean enabled = false;
    public static boolean directDownload = false;

    /** Repeated APK link clicks within 2 s start one download, as in the ad card listeners. */
    public static boolean throttleDownloads = true;

    /**
     * URLs (regular expressions) of the API and article hosts: their pages may use the JS bridge and
     * get the session id.
     */
    public static String[] allowedUrlPatterns = {
            "^https?://([A-Za-z0-9-]+\\.)*api-host\\.example(:\\d+)?/.*$",
            "^https?://([A-Za-z0-9-]+\\.)*news-site\\.example(:\\d+)?/.*$",
            "^https?://([A-Za-z0-9-]+\\.)*news\\.example(:\\d+)?/.*$"
    };
}
