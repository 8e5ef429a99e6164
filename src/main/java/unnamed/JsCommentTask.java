/*
 * Runnable that passes a page comment request to the activity's onCommentClicked with a null view.
 */
package unnamed;

class JsCommentTask implements Runnable {

    final JsBridge bridge;

    JsCommentTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {

        bridge.card.activity.onCommentClicked(null);
    }
}
