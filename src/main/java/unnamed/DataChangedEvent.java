package unnamed;

/**
 * A document was liked or unliked (added to or removed from the favorites).
 */
public class DataChangedEvent extends DataEvent {
	private final boolean liked;

	/**
	 * liked is true when the document was added to the favorites, false when removed.
	 */
	public DataChangedEvent(String docId, boolean liked) {
		super(docId);
		this.liked = liked;
	}

	public boolean isLiked() {
		return liked;
	}
}
