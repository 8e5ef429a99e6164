/*
 * Runnable that passes a page share request to the activity's onShareClicked with a null view.
 */
package unnamed;

class JsShareTask implements Runnable {
    final JsBridge bridge;

    JsShareTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {

        bridge.card.activity.onShareClicked(null);
    }
}
