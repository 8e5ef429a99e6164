package unnamed;

import org.json.JSONObject;

/**
 * 删除评论或回复
 */
public class CommentDeleteRequest extends ApiRequest2 {
	private String commentId = null;
	
	public CommentDeleteRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public CommentDeleteRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("interact/del-comment");
		apiName = "del-comment";
	}

	/**
	 * 删除评论
	 * @param docId -- news item the comment belongs to
	 * @param commentId -- comment id to be deleted
	 */
	public void deleteComment(String docId, String commentId) {
		// Only deleteComment records the id; deleteReply leaves commentId null.
		this.commentId = commentId;
		request.addParam("docid", docId);
		request.addParam("comment_id", commentId);
	}

	/**
	 * 删除回复
	 * @param docId -- reply on what news item
	 * @param replyId -- reply id to be deleted
	 */
	public void deleteReply(String docId, String replyId) {
		request.addParam("docid", docId);
		// A reply is identified by "reply_id" instead of "comment_id".
		request.addParam("reply_id", replyId);
	}

	@Override
	protected void parseResponse(JSONObject result) {
	}
}
