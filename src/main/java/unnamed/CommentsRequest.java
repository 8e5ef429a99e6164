/*
 * Fetches the comments on one news item. setRequestParams must run first to set docid, count and
 * an optional paging cursor. parseResponse then fills separate hot and regular comment lists and a
 * total count. Each list is parsed in its own try block, so a missing or malformed array for one
 * does not stop the other.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get comments for a news item
 */
public class CommentsRequest extends ApiRequest2 {
	ArrayList<Comment> comments = null;
	ArrayList<Comment> hotComments = null;
	int totalCount = 0;
	String docId = null;
	
	public CommentsRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public CommentsRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("contents/comments");
		apiName = "get-comments";
	}

	/**
	 * @param documentId -- which news item you care about
	 * @param lastId -- id of the last comment already loaded
	 * @param licount -- number of comments to retrieve 
	 */
	public void setRequestParams(String documentId, String lastId, int licount) {
		request.addParam("docid", documentId);
		request.addParam("count", licount);
		this.docId = documentId;
		// When lastId is null or empty, no last_comment_id is sent.
		if (! TextUtils.isEmpty(lastId)) {
			request.addParam("last_comment_id", lastId);
		}
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			try {
				// If hot_comments is absent, getJSONArray throws before the list is created, so
				// hotComments stays null rather than empty.
				JSONArray array = result.getJSONArray("hot_comments");
				hotComments = new ArrayList<Comment>();
				for (int i = 0; i < array.length(); i++) {
					Comment comment = Comment.parse(array.getJSONObject(i));
					// Entries for which Comment.parse returns null are dropped, so the list can be
					// shorter than the JSON array.
					if (comment != null) {
						hotComments.add(comment);
					}
				}
			}
			catch (JSONException je) {
			}

			totalCount = JsonUtil.getInt(result, "total", 0);
			
			try {
				JSONArray array = result.getJSONArray("comments");
				comments = new ArrayList<Comment>();

				for (int i = 0; i < array.length(); i++) {
					Comment comment = Comment.parse(array.getJSONObject(i));
					if (comment != null) {
						comments.add(comment);
					}
				}
			}
			catch (JSONException je) {
				
			}
		}
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}
	
	public ArrayList<Comment> getHotComments() {
		return hotComments;
	}
}
