/*
 * Runnable that triggers the activity's like action, but only while the WebView's current URL
 * passes isAllowedUrl.
 */
package unnamed;

class JsLikeTask implements Runnable {
    final JsBridge bridge;

    JsLikeTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.card.isAllowedUrl(bridge.card.webView.getUrl()))
            bridge.card.activity.onLikeClicked(null);
    }
}
