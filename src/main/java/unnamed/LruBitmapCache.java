/*
 * In-memory bitmap cache for ImageLoader, created once per process. It only exists from API level
 * 18 on with a heap limit of at least 180 MiB; elsewhere every get misses and every put is
 * dropped, so all lookups go through the request queue.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class LruBitmapCache implements ImageCache {
    private static final String TAG = LruBitmapCache.class.getSimpleName();
    private LruCache<String, Bitmap> cache;
    /**
     * Four MiB, handed to BitmapLruCache as its capacity.
     */
    private final int maxSize = 1024 * 1024 * 4;
    private static volatile LruBitmapCache instance;

    private LruBitmapCache() {
        initCache();
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (LruBitmapCache.class) {
                if (instance == null) {
                    instance = new LruBitmapCache();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initCache() {
        // maxMemory is the heap limit in bytes, compared below against 180 MiB.
        final int memoryClass = (int) Runtime.getRuntime().maxMemory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && memoryClass >= (180 * 1024 * 1024)) {
            Logger2.debug(TAG, "**** LRU will be used ****");
            cache = new BitmapLruCache(this, maxSize);
        } else {
            cache = null;
            Logger2.debug(TAG, "no lru image cache");
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache == null ? null : cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (cache != null) {
            cache.put(url, bitmap);
        }
    }
}
