package unnamed;

import android.graphics.Bitmap;

/**
 * Memory cache keyed by the loader's cache key, not the raw URL.
 */
public interface ImageCache {
	Bitmap getBitmap(String url);
	void putBitmap(String url, Bitmap bitmap);
}
