package unnamed;

/**
 * A document's content or counts were reloaded, so rows showing it should be redrawn.
 */
public class RefreshEvent extends DataEvent {

	/**
	 * docId names the document whose rows should be redrawn.
	 */
	public RefreshEvent(String docId) {
		super(docId);
	}
}
