/*
 * Runnable that asks the card's page to run its i_article script function, silently ignoring any
 * exception the WebView throws.
 */
package unnamed;

class ArticleLoadTask implements Runnable {

    final NewsWebCard card;

    ArticleLoadTask(NewsWebCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        try {
            card.webView.loadUrl("javascript:i_article();void(0)");
        } catch (Exception e) {
        }
    }
}
