package unnamed;

/**
 * Told by ChannelSelectTask once home has been asked to show the chosen channel.
 */
public interface ChannelOpenListener {
    /**
     * channelId is the channel home was asked to show.
     */
    void onChannelOpened(String channelId);
}
