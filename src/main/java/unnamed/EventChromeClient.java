package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.lrst.ui.settings.HuoDongActivity;

/**
 * The events page's load progress: the bar follows it and goes, with the page marked loaded, at
 * 100%.
 */
public class EventChromeClient extends WebChromeClient {
    final HuoDongActivity activity;

    public EventChromeClient(HuoDongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Without a bar, nothing happens here, and loaded is not set either.
        if (activity.progressBar == null) {
            return;
        }
        // At 100 the bar hides and the page counts as loaded. Any lower value shows the bar with
        // that value.
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.loaded = true;
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
