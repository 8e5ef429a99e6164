/*
 * Receives an API result code with optional JSON on success, or an error code, from
 * JsonResultCallback.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonResultListener {
    public void onSuccess(int code,JSONObject json);

    public void onError(int code);
}
