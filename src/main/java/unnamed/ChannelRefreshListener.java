package unnamed;

/**
 * Told by ChannelPagerAdapter after its channel list was rebuilt, before the pager is notified.
 */
public interface ChannelRefreshListener {

    /**
     * The pager has not yet been told of the new list when this runs.
     */
    void onRefresh();
}
