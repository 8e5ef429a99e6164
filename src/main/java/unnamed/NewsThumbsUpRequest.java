/*
 * Sends a thumbs-up for one news item. The constructor adds the doc and impression ids, so the
 * request is ready as soon as it is built, and the up count from the response is kept for getUps.
 */
package unnamed;

import org.json.JSONObject;

/**
 * news thumbs-up
 */
public class NewsThumbsUpRequest extends ApiRequest2 {
	private String docId = null;
	private int ups = 0;
	
	public NewsThumbsUpRequest(String docId, String impId, TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("interact/thumbsup-news");
		apiName = "thumbsup-news";
		
		this.docId = docId;
		request.addParam("docid", this.docId);
		request.addParam("impid", impId);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		// get the up count
		ups = JsonUtil.getInt(result, "up", 0);
	}

	public int getUps() {
		return ups;
	}
}
