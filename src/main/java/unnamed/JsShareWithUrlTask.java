/*
 * Runnable that passes a page's share request to ShareHelper as a web share, using the activity of
 * the bridge's card.
 */
package unnamed;

/**
 * An article page script's share of its own content and link (shareWithContentWithUrl).
 */
class JsShareWithUrlTask implements Runnable {
    final JsBridge bridge;
    final String title;
    final String description;
    final String url;
    final String imageUrl;

    JsShareWithUrlTask(JsBridge bridge, String title, String description, String url, String imageUrl) {
        this.bridge = bridge;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        // ShareData takes title, url, image and description in that order, which differs from the
        // order of this task's constructor.
        ShareData shareData = new ShareData(title, url, imageUrl, description);
        shareData.type = ShareType.WEB_SHARE;
        ShareHelper.share(bridge.card.activity, shareData);
    }
}
