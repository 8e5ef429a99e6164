/*
 * Routes the events page's navigations: http and https links load in the same WebView, and any
 * other scheme goes to the system as a view intent, which is logged when no app takes it. Each
 * started page's URL is stored on the activity, where the bridge's getSid compares its host with
 * the events host. A finished or failed load hides the activity's progress bar, and a finished one
 * also marks the activity loaded.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.lrst.ui.settings.HuoDongActivity;

/**
 * The events page: web links stay in the page, other schemes (market:, tel:, an app's own) go to
 * the app that takes them. The progress bar goes when a page ends or fails.
 */
public class EventWebViewClient extends WebViewClient {
    private static final String TAG = HuoDongActivity.getSimpleName();
    final HuoDongActivity activity;

    public EventWebViewClient(HuoDongActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger2.warn(TAG, "No activity for " + url);
        }
        // Returns true even when no app was found, so the WebView never tries to load a non-web
        // scheme itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.pageUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loaded = true;
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger2.warn(TAG, "Load error " + errorCode + " " + description + ": " + failingUrl);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
