package unnamed;

/**
 * Response store of a RequestQueue, keyed by Request.getCacheKey().
 */
public interface Cache {
    /**
     * Keys are Request.getCacheKey() values; put and get must use the same key.
     */
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void clear();
}
