package unnamed;

/**
 * A comment was posted on a document; commentCount is the document's new count.
 */
public class CommentPostedEvent extends DataEvent {
	private final int commentCount;

	/**
	 * commentCount is the new total. Listeners set their count to it rather than adding to it.
	 */
	public CommentPostedEvent(String docId, int commentCount) {
		super(docId);
		this.commentCount = commentCount;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
