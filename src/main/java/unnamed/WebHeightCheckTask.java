/*
 * Runnable that checks whether the card's WebView has laid out at a usable height; if not, it
 * swaps the loading view for the retry view and reports a WebViewFailed stat event.
 */
package unnamed;

import android.view.View;

class WebHeightCheckTask implements Runnable {
    final NewsWebCard card;

    WebHeightCheckTask(NewsWebCard card) {
        this.card = card;
    }


    @Override
    public void run() {
        if (card.webView != null) {
            int height = card.webView.getHeight();
            int contentHeight = card.webView.getContentHeight();
            Logger2.debug(NewsWebCard.TAG, "getHeight=" + height + ", contentHeight="
                    + contentHeight);
            // A view height of 10 pixels or less counts as a failed load, while content height is
            // only logged.
            if (height <= 10) {
                card.retryView.setVisibility(View.VISIBLE);
                card.loadingView.setVisibility(View.GONE);
                StatEvents.reportKeyValueEvent(card.itemView.getContext(), "WebViewFailed", "showButton", "true");
            }
        }
    }
}
