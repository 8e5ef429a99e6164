/*
 * Handles navigation in the activity's WebView. It stores each starting page URL and refreshes the
 * navigation buttons when a page finishes, keeping the URL of the first finished page. It also
 * takes over link loading. When the activity has a card, http and https links whose last path
 * segment contains ".apk" start a download through AdTracker, throttled to one per 2000 ms when
 * the flag is on. Other web links are tracked and then loaded with the activity's headers, and
 * other schemes go to an external app. Without a card, links load directly.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;

public class HipuWebViewClient extends WebViewClient {
    /**
     * Time of the last download that started. The initial 0 lets the first apk link always pass
     * the 2000 ms check.
     */
    private long lastDownloadTime = 0;
    private String lastUrl = null;
    final HipuWebViewActivity activity;

    public HipuWebViewClient(HipuWebViewActivity activity) {
        this.activity = activity;
    }

    private boolean isApkUrl(String url) {
        boolean isApk = false;
        if(!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf('/');
            if (index != -1) {
                String apkName = url.substring(index, url.length());
                if (apkName != null && apkName.contains(".apk")) {
                    isApk = true;
                }
            }
        }
        return isApk;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        activity.pageUrl = url;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        HipuWebViewActivity.refreshNavButtonsFrom(activity);

        // Only the first finished page is recorded in activity.url, so later navigations leave it
        // unchanged.
        if (!activity.pageFinished) {
            activity.pageFinished = true;
            activity.url = url;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger2.debug(HipuWebViewActivity.getTag(), "Checking url:" + url);
        if (!TextUtils.isEmpty(url)) {
            if (activity.card!=null) {
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("http://")||lowerUrl.startsWith("https://")) {
                    if (isApkUrl(url)) {
                        long currentTime = System.currentTimeMillis();
                        // With throttling on, clicks at 1000 ms and 2500 ms are 1500 ms apart, so
                        // the second is ignored. Ignored clicks don't reset lastDownloadTime.
                        if (!AppFeatureFlags.throttleDownloads || currentTime - lastDownloadTime >= 2000) {
                            lastDownloadTime = currentTime;
                            activity.card.url = url;
                            String apkName = AdTracker.buildApkName(url);
                            AdTracker.startDownload(activity, activity.card,
                                    apkName, apkName + ".apk", true);
                            Logger2.debug(
                                    HipuWebViewActivity.getTag(),
                                    "Start download " + activity.card.url);
                        }
                    } else {
                        AdTracker.trackUrlClick(activity.card, activity.cid,
                                url);
                        webView.loadUrl(url, activity.headers);
                    }
                } else {
                    // Any non-http scheme goes to whichever app handles it. If none does, it is
                    // only logged.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Logger2.warn(HipuWebViewActivity.getTag(),
                                "Activity not found.");
                    }
                }
            } else {
                webView.loadUrl(url, activity.headers);
            }
        }
        // Always returns true, so the WebView never loads a URL on its own. Each branch loads,
        // downloads or dispatches explicitly, and an empty URL is dropped.
        return true;
    }
}
