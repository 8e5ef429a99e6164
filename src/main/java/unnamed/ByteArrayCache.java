/*
 * Keeps raw response bytes through DataCleaner, keyed by string, as a lazily created process-wide
 * instance that ImageRequestManager builds its request queue on.
 */
package unnamed;

import android.text.TextUtils;

public class ByteArrayCache implements Cache {
    private static final String TAG = ByteArrayCache.class.getSimpleName();
    private static volatile ByteArrayCache instance;

    private ByteArrayCache() {
    }

    public static ByteArrayCache getInstance() {
        // The volatile field plus the second null check inside the lock make concurrent first
        // calls create a single instance.
        if (instance == null) {
            synchronized (ByteArrayCache.class) {
                if (instance == null) {
                    instance = new ByteArrayCache();
                }
            }
        }
        return instance;
    }

    @Override
    public CacheEntry get(String key) {
        CacheEntry entry = null;
        if (!TextUtils.isEmpty(key)) {
            byte[] arrayBytes = DataCleaner.read(key);
            if (arrayBytes != null) {
                entry = new CacheEntry();
                entry.data = arrayBytes;
                // Both expiry times are set to the largest long value, the latest possible expiry.
                entry.ttl = Long.MAX_VALUE;
                entry.softTtl = Long.MAX_VALUE;
            }
        }
        return entry;
    }

    @Override
    public void put(String key, CacheEntry entry) {
        // Empty keys and entries without data are dropped without writing anything.
        if (!TextUtils.isEmpty(key) && entry.data != null) {
            DataCleaner.write(key, entry.data);
        }
    }

    /**
     * Does nothing: stored data stays, and only remove deletes it, one key at a time.
     */
    @Override
    public void clear() {
    }


    public void remove(String key) {
        if (DataCleaner.exists(key)) {
            DataCleaner.delete(key);
        }
    }


}
