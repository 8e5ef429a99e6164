package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.wellatro.lrst.ui.settings.HuoDongActivity;

/**
 * The "container" object the events page scripts call: close the page, read the session id, open a
 * channel or keyword news list, share.
 */
public class ContainerJsBridge {
    final HuoDongActivity activity;

    public ContainerJsBridge(HuoDongActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * The session id without its "JSESSIONID=" prefix; null without a session or on a page off
     * the events page's host.
     */
    @JavascriptInterface
    public String getSid() {
        String page = activity.pageUrl;
        if (page == null || !TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(activity.eventUrl).getHost())) {
            return null;
        }
        String session = AccountManager.getInstance().getCookie();
        if (session != null && session.startsWith("JSESSIONID=")) {
            session = session.substring("JSESSIONID=".length());
        }
        return session;
    }

    /** An empty channel id opens a keyword search for the name instead. */
    @JavascriptInterface
    public void openContentList(final String channelId, final String channelName, final String description) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.openContentList(channelId, channelName, description);
                }
            }
        });
    }

    @JavascriptInterface
    public void shareWithContentWithUrl(String title, String dest, String image, String content) {
        final ShareData data = new ShareData(title, dest, image, content);
        data.type = ShareType.WEB_SHARE;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ShareHelper.share(activity, data);
                }
            }
        });
    }
}
