package unnamed;

import org.json.JSONObject;

/**
 * A request that ignores its response.
 */
public class StubRequest extends ApiRequest2 {
	
	/**
	 * Protected, with no listener or parent; the response is discarded.
	 */
	protected StubRequest() {
		super(null, null);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		// return result has nothing interesting
	}
}
