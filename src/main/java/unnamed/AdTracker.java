package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * What happens around an ad: its events (shown, landing page opened, download started) are
 * reported through the ad log (ads/upload-appx-log), and app ads are downloaded, either by the
 * system download manager or by handing the link to the system.
 */
public class AdTracker {
    private static final String TAG = AdTracker.class.getSimpleName();
    /** When set (from the settings screen), every ad event is written to the log too. */
    public static boolean logger = false;

    /** Reports one event ("view", "click", ...) of the ad. */
    public static void trackEvent(AdCardData ad, String event) {
        if (ad == null) {
            return;
        }
        if (logger) {
            Logger2.debug(TAG, "ad " + ad.adId + " event " + event);
        }
        // A new uploader for each event, with no listener, so nothing hears whether the report
        // arrived.
        AppxLogUploader report = new AppxLogUploader(null);
        report.reportEvent(ad, event);
        report.execute();
    }

    /** Reports that a link of the ad's landing page was opened (cid is the ad view's time id). */
    public static void trackUrlClick(AdCardData ad, long cid, String url) {
        if (ad == null) {
            return;
        }
        if (logger) {
            Logger2.debug(TAG, "ad " + ad.adId + " landing " + url);
        }
        AppxLogUploader report = new AppxLogUploader(null);
        report.reportLanding(ad, cid, url);
        report.execute();
    }

    /**
     * The app's file name from a download link: its last path segment without ".apk" (and without
     * any query); "app" plus a hash of the link when that leaves nothing.
     */
    public static String buildApkName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "app";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The extension is matched without case: "Game.APK" gives "Game".
        if (name.toLowerCase().endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        if (TextUtils.isEmpty(name)) {
            // A link ending in "/" leaves nothing; the hash gives the same name for the same link.
            name = "app" + Integer.toHexString(url.hashCode());
        }
        return name;
    }

    /** Downloads the ad's app, named after its link, with a visible notification. */
    public static void startDownload(Context context, AdCardData ad) {
        String url = downloadUrlOf(ad);
        String name = buildApkName(url);
        // Without an ad title the file name is shown.
        String title = ad != null && !TextUtils.isEmpty(ad.title) ? ad.title : name;
        startDownload(context, ad, title, name + ".apk", true);
    }

    /**
     * Downloads the ad's app (its download link, or its page link when it has none) into the
     * public download folder as fileName, shown as title. Returns the download id, -1 when the
     * download could not be queued.
     */
    public static long startDownload(Context context, AdCardData ad, String title, String fileName,
            boolean showNotification) {
        String url = downloadUrlOf(ad);
        // No context, no ad or no link at all gives -1, and nothing is queued or reported.
        if (context == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // Without a notification the download's progress still shows; only the notice of
            // completion is left out.
            request.setNotificationVisibility(showNotification
                    ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    : DownloadManager.Request.VISIBILITY_VISIBLE);
            long id = manager.enqueue(request);
            // Ads with adId 0 are downloaded but not reported.
            if (ad.adId != 0) {
                trackEvent(ad, "download");
            }
            return id;
        } catch (Exception e) {
            Logger2.warn(TAG, "download not started: " + e);
            return -1;
        }
    }

    /** Hands the app's link to the system (browser or store), which downloads it. */
    public static void startApkDownload(Context context, AdCardData ad, String url, String apkName) {
        // The link comes from the caller, not from the ad.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Logger2.debug(TAG, "download " + apkName + " from " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Reported when the link is handed over, not when the app arrives; trackEvent ignores
            // a null ad.
            trackEvent(ad, "download");
        } catch (Exception e) {
            Logger2.warn(TAG, "no app takes " + url + ": " + e);
        }
    }

    private static String downloadUrlOf(AdCardData ad) {
        if (ad == null) {
            return null;
        }
        // An empty download link falls back to the landing page.
        return !TextUtils.isEmpty(ad.downloadUrl) ? ad.downloadUrl : ad.url;
    }
}
