package unnamed;

/**
 * Keys of FeatureFlags. Each carries how long a recorded time stays current; 0 means the key is
 * only a flag and never falls due.
 */
public enum FeatureKey {
    /**
     * Values are milliseconds, e.g. 24 * 3600 * 1000 = 86,400,000, one day. 7 days is 604,800,000.
     */
    ABTEST_UPDATE(24 * 3600 * 1000L),
    CHANNEL_LIST(24 * 3600 * 1000L),
    CHN_LIST_UPDATE(24 * 3600 * 1000L),
    HOT_NEWS(30 * 60 * 1000L),
    FETCH_MESSAGE_LIST(30 * 60 * 1000L),
    EXECUTE_PENDING_OPERATION(3600 * 1000L),
    BIND_XIAOMI_PUSH_TOKEN(24 * 3600 * 1000L),
    CLEAR_IMAGE_CACHE(7 * 24 * 3600 * 1000L),
    CACULATE_CACHE(0L),
    LOGIN(0L),
    FAVORITE_LIST(0L);

    final long intervalMs;

    FeatureKey(long intervalMs) {
        this.intervalMs = intervalMs;
    }
}
