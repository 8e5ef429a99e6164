/*
 * Sends the given token as rid with appid lrst to the push ping path. It has no listener or parent
 * and ignores the response.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Upload the device token to server
 */
public class PingRequest extends ApiRequest2 {
    public PingRequest(String token) {
        super(null, null);
        request = new ApiRequest("push/ping-for-android");
        apiName = "ping-for-android";
        request.addParam("appid", "lrst");
        request.addParam("rid", token);
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
    }
}
