package unnamed;

/**
 * Told by the channel edit grid (GridAdapter) that a channel was taken out of it, with the
 * position it had.
 */
public interface ChannelCallback {
    /**
     * position is where the channel sat in the grid.
     */
    void onChannelSelected(Channel channel, int position);
}
