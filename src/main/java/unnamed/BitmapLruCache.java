/*
 * String-keyed bitmap memory cache that holds a back reference to the LruBitmapCache it serves.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruBitmapCache's memory cache, sized in bytes of bitmap pixels.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final LruBitmapCache owner;

    BitmapLruCache(LruBitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes per row times row count makes maxSize a byte budget. For example, 400-byte rows
        // times 50 rows counts as 20000.
        return value.getRowBytes() * value.getHeight();
    }
}
