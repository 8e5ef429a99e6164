/*
 * Lets a task hand its parsed JSON reply to JsonResultCallback, which checks for this interface.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonResultHolder {
    public JSONObject getJsonResult() ;
}
