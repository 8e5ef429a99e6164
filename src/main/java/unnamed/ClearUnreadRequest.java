/*
 * Calls push/clear-unread-for-android with no parameters and reads nothing from the response.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Clear the current server stored unread count
 */
public class ClearUnreadRequest extends ApiRequest2 {
    public ClearUnreadRequest(TaskListener listener) {
        this(listener, null);
    }

    public ClearUnreadRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("push/clear-unread-for-android");
        apiName = "clear-unread-for-android";
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
    }
}
