package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * news like
 */
public class NewsLikeRequest extends ApiRequest2 {
	int likes = 0;
	private String docId = null;
	
	public NewsLikeRequest(TaskListener responseListener) {
		this(responseListener, null);
	}
	
	public NewsLikeRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("interact/like-news");
		apiName = "like-news";
		
		// Makes reportEvent also upload this request's parameters through AdUploader.
		uploadOnCommit = true;
	}

	/**
	 * @param documentId -- the news item to be liked
	 * @param channelId -- channel the news item is shown in
	 * @param dtype -- document type, only sent when it is 10
	 * @param data_type -- content type
	 * @param from_content -- whether the like comes from the content page
	 * @param topicId -- topic id
	 * @param impId -- impression id
	 */
	public void likeNews(String documentId, String channelId, int dtype, int data_type,
			boolean from_content, String topicId, String impId) {
		this.docId = documentId;
		request.addParam("docid", documentId);
		// A null or empty channel or topic id is left out of the request.
		if (TextUtils.isEmpty(channelId) == false) {
			request.addParam("channel_id", channelId);
		}
		if (dtype == 10) {
			request.addParam("dtype", dtype);
		}
		// data_type, in_content and impid are always sent, even when impId is null.
		request.addParam("data_type", data_type);
		request.addParam("in_content", from_content);
		if (TextUtils.isEmpty(topicId) == false) {
			request.addParam("topic_id", topicId);
		}
		request.addParam("impid", impId);
		
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			// Defaults to 0 when "like" is absent.
			likes = JsonUtil.getInt(result, "like", 0);

			try {
				// Only the first question is used, and it replaces the account's push settings. A
				// missing array leaves them unchanged.
				JSONArray array = result.getJSONArray("questions");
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
			AdUploader.upload("interact/like-news", request.build(), null, false);
		}
	}

	public int getLikes() {
		return likes;
	}
	
	public String getDocId() {
		return docId;
	}
}
