/*
 * Asks the server to clear messages. clearMessage adds the caller's key and integer value as a
 * single parameter, and the response is ignored.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class MessageClearRequest extends ApiRequest2 {

	public MessageClearRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public MessageClearRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("message/clear-message");
		apiName = "clearMessage";
	}	

	public void clearMessage(String key, int value) {
		// With a null or empty key, the request carries no clearing parameter at all.
		if (! TextUtils.isEmpty(key)) {
			request.addParam(key, value);
		}
	}

	@Override
	protected void parseResponse(JSONObject result) {
	}
}
