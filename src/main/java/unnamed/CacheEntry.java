package unnamed;

/**
 * One response body kept by a Cache. ttl and softTtl are wall-clock expiry times in ms.
 */
public class CacheEntry {
    public byte[] data;
    public long ttl;
    public long softTtl;

    /**
     * Only ttl decides expiry; softTtl is not checked here.
     */
    public boolean isExpired() {
        return ttl < System.currentTimeMillis();
    }
}
