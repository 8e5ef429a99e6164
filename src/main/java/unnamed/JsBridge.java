/*
 * Object exposed to page script as a JavaScript interface for one NewsWebCard. UI actions such as
 * share, like and comment are posted to the activity's UI thread as small Runnable tasks, because
 * interface methods are called on a WebView background thread. get and post run network requests
 * for allowed paths: each WebViewApiTask is stored in callbackMap against the page's callback id,
 * and JsRequestListener later reads that id to hand the response back through callJsCallback.
 * getSid hands out the session cookie value only for documents that pass
 * isSidAllowedForCurrentDoc.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import java.util.HashMap;

@SuppressWarnings("unused")
class JsBridge {

    /**
     * Fixed reply sent to a page callback when the requested path fails isAllowedUrl.
     */
    private static final String ERROR_JSON = "{\"status\":\"error\", \"errorCode\":-1, \"reason:\":\"Request url is not allow.\"}";

    final NewsWebCard card;
    /**
     * Links each pending request task to the callback id supplied by the page; entries are added
     * in get and post and read when a task finishes.
     */
    HashMap<ApiRequest2, String> callbackMap;
    /**
     * A single listener is shared by all request tasks and finds the right callback through
     * callbackMap.
     */
    private TaskListener listener;

    JsBridge(NewsWebCard card) {
        this.card = card;
        callbackMap = new HashMap<ApiRequest2, String>();
        listener = new JsRequestListener(this);
    }


    @JavascriptInterface
    public void shareView() {
        card.activity.runOnUiThread(new JsShareTask(this));
    }

    @JavascriptInterface
    public void shareWithContentWithUrl(String title, String description,
                                        String url, String imageUrl) {
        card.activity.runOnUiThread(new JsShareWithUrlTask(this, title,
                description, url, imageUrl));
    }

    @JavascriptInterface
    public void shareWithContent(String title, String description) {
        card.activity.runOnUiThread(new JsShareContentTask(this, title, description));
    }

    @JavascriptInterface
    public void like() {
        card.activity.runOnUiThread(new JsLikeTask(this));
    }

    @JavascriptInterface
    public void commentView() {
        card.activity.runOnUiThread(new JsCommentTask(this));
    }

    @JavascriptInterface
    public void commentDialog(String callbackId) {
        card.activity.runOnUiThread(new JsCommentDialogTask(this, callbackId));
    }

    /**
     * Unlike the methods above, nothing is posted to the UI thread; this marks the activity
     * input-ready and logs the call.
     */
    @JavascriptInterface
    public void setShareWithSid() {
        card.activity.setInputReady();
        Logger2.error(NewsWebCard.TAG, "setShareWithSid");
    }


    /**
     * Returns the cookie value with a leading JSESSIONID= prefix removed, e.g. JSESSIONID=abc
     * becomes abc; returns null when the current document is not allowed or no cookie exists.
     */
    @JavascriptInterface
    public String getSid() {
        if (!isSidAllowedForCurrentDoc()) {
            return null;
        }
        String sid = AccountManager.getInstance().getCookie();
        if (sid != null) {
            if (sid.startsWith("JSESSIONID=")) {
                sid = sid.substring("JSESSIONID=".length());
            }
        } else {
            sid = null;
        }
        return sid;
    }

    /**
     * Gives false with no document and true for documents carrying their own HTML content;
     * otherwise it requires the TESTING doc type, media type 4, or a URL accepted by isAllowedUrl.
     */
    private boolean isSidAllowedForCurrentDoc() {
        NewsItem doc = card.newsDoc;
        if (doc == null) {
            return false;
        }
        if (doc.hasHtmlContent()) {
            return true;
        }
        return doc.docType == DocType.TESTING || doc.mediaType == 4
                || card.isAllowedUrl(doc.url);
    }

    /**
     * Allowed paths get a request in mode 0 with no parameters; any other path gets ERROR_JSON at
     * once, with no network call.
     */
    @JavascriptInterface
    public void get(String callbackId, String path) {
        if (card.isAllowedUrl(path)) {
            WebViewApiTask task = new WebViewApiTask(path, null, 0, listener);
            // The mapping is stored before execute, so the listener can find the callback id even
            // if the task finishes quickly.
            callbackMap.put(task, callbackId);
            task.execute();
        } else {
            card.callJsCallback(callbackId, ERROR_JSON);
        }

    }

    @JavascriptInterface
    public void post(String callbackId, String path, String parameters) {
        if (card.isAllowedUrl(path)) {
            // Same flow as get, but mode 1 carries the page's parameters string.
            WebViewApiTask task = new WebViewApiTask(path, parameters, 1, listener);
            callbackMap.put(task, callbackId);
            task.execute();
        } else {
            card.callJsCallback(callbackId, ERROR_JSON);
        }
    }

}
