package unnamed;

/**
 * Told by RequestManager after the cached channel list changed.
 */
public interface CacheUpdateListener {

    /**
     * There are no arguments, so the listener learns only that the cached channel list changed.
     */
    void onCacheUpdated();
}
