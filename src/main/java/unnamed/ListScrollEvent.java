package unnamed;

/**
 * The reader moved through a channel's documents (swiping in the article screen); the list should
 * scroll to position. type is the source type of the list the documents came from.
 */
public class ListScrollEvent extends ListEvent {
	private final int position;
	private final int type;

	public ListScrollEvent(String channelId, int position, int type) {
		super(channelId);
		this.position = position;
		this.type = type;
	}

	/**
	 * Index among the channel's documents that the reader reached; the list scrolls to this row.
	 */
	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}
}
