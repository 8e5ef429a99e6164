/*
 * Runnable that delivers a result to page script by calling i_callback with the callback name and
 * the JSON text in the card's WebView.
 */
package unnamed;

class JsCallbackTask implements Runnable {

    final NewsWebCard card;
    final String name;
    final String json;

    JsCallbackTask(NewsWebCard card, String name, String json) {
        this.card = card;
        this.name = name;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // Backslashes are doubled before quotes are escaped so the JSON fits in a
            // single-quoted JS string, e.g. it's becomes it\'s; reversing the order would double
            // the backslashes added for quotes.
            card.webView.loadUrl("javascript:i_callback('" + name + "','"
                    + json.replace("\\", "\\\\").replaceAll("'", "\\\\'") + "');void(0)");
        } catch (Exception e) {
        }
    }
}
