/*
 * Sends a dislike for a news item, with the details set through dislike before sending. On a
 * response, the first entry of the questions array becomes the account's push settings. Because
 * the constructor sets uploadOnCommit, commit also passes the built parameters to AdUploader.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDislikeRequest extends ApiRequest2 {
	String docId = null;
	
	public NewsDislikeRequest(TaskListener responseListener) {
		this(responseListener, null);
	}
	
	public NewsDislikeRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("interact/dislike-news");
		apiName = "dislike-news";
		
		uploadOnCommit = true;
	}

	public void dislike(String documentId, String channelId, int dataType, int reason,
			boolean fromContent, String topicId, String impid) {
		this.docId = documentId;
		request.addParam("docid", documentId); // doc ID of a news item
		if (! TextUtils.isEmpty(channelId)) {
			request.addParam("channel_id", channelId);
		}
		request.addParam("data_type", dataType);
		// A reason of -1 means none, so the reason parameter is left out. Channel and topic ids
		// are likewise sent only when they are non-empty.
		if (reason != -1) {
			request.addParam("reason", reason);
		}
		request.addParam("in_content", fromContent);
		if (! TextUtils.isEmpty(topicId)) {
			request.addParam("topic_id", topicId);
		}
		request.addParam("impid", impid);
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("questions");
				// A missing questions array throws and is ignored, and an empty array is skipped,
				// so in both cases the existing push settings stay as they are.
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					AccountManager.getInstance().pushSettings = PushSettings.parse(obj);
				}
			}
			catch (JSONException je) {
			}
		}
	}
	
	/** uploads the request parameters when uploadOnCommit is set */
	@Override
	protected void commit() {
		if (uploadOnCommit) {
			AdUploader.upload("interact/dislike-news", request.build(), null, false);
		}
	}
	
	public String getDocId() {
		return docId;
	}
}
