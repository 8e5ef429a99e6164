/*
 * Exposes methods to page JavaScript: closing the activity, reading the session id, and sharing.
 * The share request is posted to the UI thread because JavaScript interface calls arrive on a
 * background thread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;

public class WebViewJsBridge {
    final HipuWebViewActivity activity;

    public WebViewJsBridge(HipuWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public String getSid() {
        String session = AccountManager.getInstance().getCookie();
        if (session != null && NewsWebCard.isAllowedUrl(activity.pageUrl)) {
            String PRE_SESSION = "JSESSIONID=";
            if (session.startsWith(PRE_SESSION)) {
                session = session.substring(PRE_SESSION.length());
            }
        } else {
            session = null;
        }
        return session;
    }

    @JavascriptInterface
    public void shareWithContentWithUrl(String title, String dest, String image, String content) {
        ShareRunnable task = new ShareRunnable(this, title, dest, image, content);
        activity.runOnUiThread(task);
    }
}
