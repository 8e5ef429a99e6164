package unnamed;

/**
 * An event waiting in a PostQueue for its subscription.
 */
final class PendingPost {
	final Subscription subscription;
	final Object event;
	/**
	 * Link to the following post while queued in a PostQueue; poll sets it back to null.
	 */
	PendingPost next;

	private PendingPost(Subscription subscription, Object event) {
		this.subscription = subscription;
		this.event = event;
	}

	static PendingPost create(Subscription subscription, Object event) {
		return new PendingPost(subscription, event);
	}
}
