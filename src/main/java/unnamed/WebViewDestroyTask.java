/*
 * Runnable that destroys a WebView passed in separately from the card, logging instead of throwing
 * if destroy fails.
 */
package unnamed;

import android.webkit.WebView;

class WebViewDestroyTask implements Runnable {
    final NewsWebCard card;
    final WebView webView;

    WebViewDestroyTask(NewsWebCard card, WebView webView) {
        this.card = card;
        this.webView = webView;
    }


    @Override
    public void run() {
        try {
            webView.destroy();
        } catch (Exception e) {
            Logger2.debug(NewsWebCard.TAG, "Error in destroying webview.");
        }
    }
}
