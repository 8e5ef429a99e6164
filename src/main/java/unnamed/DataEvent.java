package unnamed;

/**
 * An event about one document, posted through EventDispatcher. Lists showing the document update
 * its row.
 */
public abstract class DataEvent {
	private final String docId;

	protected DataEvent(String docId) {
		// Lists match this id to find the row to update.
		this.docId = docId;
	}

	public String getDocId() {
		return docId;
	}
}
