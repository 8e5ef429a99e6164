/*
 * Adapts a TaskListener to a JsonResultListener. When the task itself ends with code 0, the API
 * result code is forwarded together with the task's JSON if the task implements JsonResultHolder,
 * or with null otherwise. Any other task outcome is reported as -1.
 */
package unnamed;

import org.json.JSONObject;

final class JsonResultCallback implements TaskListener {
    final JsonResultListener listener;

    JsonResultCallback(JsonResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (task.getResult().getCode() == 0) {
            // Unchecked cast, so this callback may only be attached to ApiRequest2 tasks.
            int resultCode = ((ApiRequest2) task)
                    .getApiResult().getCode();
            if (task instanceof JsonResultHolder) {
                JsonResultHolder jh = (JsonResultHolder) task;
                JSONObject json = jh.getJsonResult();
                listener.onSuccess(resultCode, json);
            } else {
                listener.onSuccess(resultCode, null);
            }
        } else {
            listener.onError(-1);
        }
    }

    @Override
    public void onCancel() {
    }
}
