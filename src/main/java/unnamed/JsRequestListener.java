/*
 * Completion listener for bridge requests: when a task finishes, it looks up the page's callback
 * id for that task and sends the task's response back through the card.
 */
package unnamed;

class JsRequestListener implements TaskListener {
    final JsBridge bridge;

    JsRequestListener(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish(Task request) {

        // Other task types are ignored, as are the start and cancel events.
        if (request instanceof WebViewApiTask) {
            WebViewApiTask r = (WebViewApiTask) request;
            String callbackId = bridge.callbackMap.get(r);
            String result = r.getResponse();
            bridge.card.callJsCallback(callbackId, result);
        }
    }

    @Override
    public void onStart(Task arg0) {

    }

}
