/*
 * Requests the activity configuration and, when the response has a nested result object, copies
 * its url, name, id and num into this request's fields and passes all four to the shared
 * ActivityStateManager.
 */
package unnamed;

import org.json.JSONObject;

public class ActivityInfoRequest extends ApiRequest2 {
	String url = null;
	int id = 0;
	int num = 0;
	String name = null;

	public ActivityInfoRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public ActivityInfoRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("config/activity-version");
		apiName = "activityInfo";
	}	

	@Override
	protected void parseResponse(JSONObject result) {
		// The feature flag is recorded on every call, before the null checks, so it is recorded
		// even when the response is null.
		FeatureFlags.record(FeatureKey.FETCH_MESSAGE_LIST);

		if (result != null) {
			JSONObject obj = result.optJSONObject("result");
			if (obj != null) {
				url = obj.optString("url");
				name = obj.optString("name");
				id = obj.optInt("id");
				num = obj.optInt("num");
				
				ActivityStateManager.getInstance().update(id, num, url, name);
			}
		}
	}	
}
