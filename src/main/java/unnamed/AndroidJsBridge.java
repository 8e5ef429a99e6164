package unnamed;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * The "android" object of the app's web pages (article cards and the events page): lets page
 * scripts write to the log, and a tap on an article's picture open the slide view on it.
 */
public class AndroidJsBridge {
    final Activity activity;
    final NewsWebCard card;

    public AndroidJsBridge(NewsWebCard card) {
        this(null, card);
    }

    public AndroidJsBridge(Activity activity, NewsWebCard card) {
        this.activity = activity;
        this.card = card;
    }

    /**
     * Page scripts call this on the WebView's bridge thread, not on the UI thread.
     */
    @JavascriptInterface
    public void printLog(String log) {
        Log.w("js log", "web log:" + log);
    }

    @JavascriptInterface
    public void openSlideView(String imageUrl, int position) {
        // Bridge calls arrive off the UI thread, so the slide view is opened through runOnUiThread
        // on the card's activity.
        card.activity.runOnUiThread(new JsSlideViewTask(card, imageUrl, position));
    }
}
