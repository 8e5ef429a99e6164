/*
 * Sends a thumbs-down for one news item. The constructor already adds the doc and impression ids,
 * so no setter is needed before sending, and the down count from the response is kept for
 * getDowns.
 */
package unnamed;

import org.json.JSONObject;

/**
 * news thumbs-down
 */
public class NewsThumbsDownRequest extends ApiRequest2 {
	private String docId = null;
	private int downs = 0;
	
	public NewsThumbsDownRequest(String docId, String impId, TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("interact/thumbsdown-news");
		apiName = "thumbsdown-news";
		
		this.docId = docId;
		request.addParam("docid", this.docId);
		request.addParam("impid", impId);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		// get the down count
		downs = JsonUtil.getInt(result, "down", 0);
	}

	public int getDowns() {
		return downs;
	}
}
