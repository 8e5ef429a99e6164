package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * comment on a news or reply to another comment
 */
public class CommentAddRequest extends ApiRequest2 {
	private Comment comment = null;
	private String docId = null;
	
	public CommentAddRequest(TaskListener responseListener) {
		this(responseListener, null);
	}

	public CommentAddRequest(TaskListener responseListener, CompositeTask parent) {
		super(responseListener, parent);
		request = new ApiRequest("interact/add-comment");
		apiName = "add-comment";
	}
	
	/**
	 * Comment to a news
	 * @param docId - comment on what news item
	 * @param data - comment text
	 * @param impid - impression id of the news item
	 */
	public void addComment(String docId, String data, String impid) {
		this.docId = docId;
		// Only the comment text is URL-encoded; docid and impid are sent as given.
		request.addParam("comment", URLEncoder.encode(data));
		request.addParam("docid", docId);
		request.addParam("impid", impid);
	}

	/**
	 * Reply to a comment
	 * @param docId -- reply under this news item
	 * @param data -- reply text
	 * @param reply -- target comment to reply to
	 * @param impid - impression id of the news item
	 */
	public void addReply(String docId, String data, String reply, String impid) {
		this.docId = docId;
		request.addParam("comment", URLEncoder.encode(data));
		request.addParam("docid", docId);
		// Only replies carry the "reply" key; addComment leaves it out.
		request.addParam("reply", reply);
		request.addParam("impid", impid);
	}
	
	@Override
	protected void parseResponse(JSONObject result) {
		// Any failure, including a null result or a missing "comment" key, is swallowed and leaves
		// comment null.
		try {
			JSONObject json = result.getJSONObject("comment");
			if (json != null) {
				comment = Comment.parse(json);
			}
		}
		catch (Exception ex) {
		}
	}
	
	public Comment getComment() {
		return comment;
	}
}
