package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;

/**
 * The in-app browser's page progress: the bar shows while a page loads (never below 5%) and goes
 * when it is done.
 */
public class WebViewChromeClient extends WebChromeClient {
    final HipuWebViewActivity activity;

    public WebViewChromeClient(HipuWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.progressBar == null) {
            return;
        }
        // Progress of 100 or more hides the bar.
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            // The floor of 5 keeps the bar visible at the start of a load, when progress may still
            // be 0.
            activity.progressBar.setProgress(Math.max(5, newProgress));
        }
    }
}
