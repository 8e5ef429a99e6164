package unnamed;

/**
 * An event about the news list of one channel, posted through EventDispatcher.
 */
public abstract class ListEvent {
	private final String channelId;

	protected ListEvent(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * The channel whose news list this event concerns, fixed at construction.
	 */
	public String getChannelId() {
		return channelId;
	}
}
