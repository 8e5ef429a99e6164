package unnamed;

import org.json.JSONObject;

/**
 * A request with no return. 
 */
public class EmptyRequest extends ApiRequest2 {
	
	/**
	 * Protected, with no listener or parent; the response is discarded.
	 */
	protected EmptyRequest() {
		super(null, null);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		// return result has nothing interesting
	}
}
