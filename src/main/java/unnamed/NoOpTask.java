package unnamed;

import org.json.JSONObject;

/**
 * Task created without a listener or a composite task.
 */
public class NoOpTask extends ApiRequest2 {
	@Override
	protected void parseResponse(JSONObject json) {
	}

	/**
	 * Protected, so only subclasses or same-package code can create it.
	 */
	protected NoOpTask() {
		super(null,null);
	}
}
