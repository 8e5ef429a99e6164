/*
 * Runnable that makes lazily loaded images appear by running script in the card's WebView; a
 * missing WebView is skipped and exceptions are swallowed.
 */
package unnamed;

class ImageLazyLoadTask implements Runnable {
    final NewsWebCard card;

    ImageLazyLoadTask(NewsWebCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        try {
            if (card.webView != null) {
                // For each img with a non-empty data-src attribute, copies it into src so the
                // browser fetches the image; the trailing void(0) keeps the javascript: URL from
                // replacing the page.
                card.webView.loadUrl("javascript:" +
                        "var collection = document.body.getElementsByTagName('img');" +
                        "for(var i = 0;i < collection.length;i++){" +
                        "var dataSrc = collection[i].getAttribute(\n" +
                        "'data-src'); if (dataSrc){collection[i].src = dataSrc;}};" +
                        "void(0);");
            }
        } catch (Exception e) {
        }
    }
}
