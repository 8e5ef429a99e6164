package unnamed;

/**
 * The current channel changed to channelId; lists of the other channels redraw their rows.
 */
public class ChannelChangedEvent extends ListEvent {

	/**
	 * channelId is handed to ListEvent as the event's value.
	 */
	public ChannelChangedEvent(String channelId) {
		super(channelId);
	}
}
