package unnamed;

/**
 * Told by NewsListView when a loaded list carries a search hint for its channel.
 */
public interface ChannelSearchHintListener {

    /**
     * Receives the hint as the loaded list carried it.
     */
    void onSearchHintChanged(String hint);
}
