/*
 * Loads the replies to one comment a page at a time. setRequestParams sends the comment id and
 * page size, plus the id of the last reply already held when there is one. parseResponse parses
 * the response's comment object for getComment.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class CommentRepliesRequest extends ApiRequest2 {
	public static final String TAG = CommentRepliesRequest.class.getSimpleName();

	String commentId = null;
	private String lastReplyId = null;
	private Comment comment;
	
	public CommentRepliesRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public CommentRepliesRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("contents/comment-replies");
		apiName = "comment-replies";
	}

	public void setRequestParams(String commentId, int count, String lastReplyId) {
		this.commentId = commentId;
		this.lastReplyId = lastReplyId;

		request.addParam("comment_id", commentId);
		request.addParam("count", count);
		
		// A null or empty lastReplyId leaves last_reply_id out entirely rather than sending an
		// empty value.
		if (! TextUtils.isEmpty(lastReplyId)) {
			request.addParam("last_reply_id", lastReplyId);
		}
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			// Note: use optJSONObject(), not getJSONObject()
			//   getJSONObject() may raise an JSON exception
			JSONObject obj = result.optJSONObject("comment");
			// obj is null when the comment key is missing or is not an object, and it is still
			// passed to Comment.parse.
			comment = Comment.parse(obj);
		}
	}
	
	public Comment getComment() {
		return comment;
	}

}
