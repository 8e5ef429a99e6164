/*
 * Runnable that opens the app's share flow for text supplied by page script, packing title and
 * content into a ShareData marked as a web share, with its second field left null.
 */
package unnamed;

class JsShareContentTask implements Runnable {

    final JsBridge bridge;
    final String title;
    final String content;

    JsShareContentTask(JsBridge bridge, String title, String content) {
        this.bridge = bridge;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        ShareData shareData = new ShareData(title, null, content);
        shareData.type = ShareType.WEB_SHARE;
        ShareHelper.share(bridge.card.activity, shareData);
    }
}
