/*
 * Sends a like for one comment. likeComment records the id and adds it as comment_id, and
 * parseResponse reads the returned like count into likes, which this class keeps but exposes
 * through no getter.
 */
package unnamed;

import org.json.JSONObject;

/**
 * comment like
 */
public class CommentLikeRequest extends ApiRequest2 {
	private String commentId = null;
	private int likes = 0;

	public CommentLikeRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public CommentLikeRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		
		request = new ApiRequest("interact/like-comment");
		apiName = "like-comment";
	}

	@Override
	protected void parseResponse(JSONObject result) {
		likes = JsonUtil.getInt(result, "like", 0);
	}

	public void likeComment(String commentId) {
		this.commentId = commentId;
		request.addParam("comment_id", commentId);
	}
}
