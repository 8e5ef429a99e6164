/*
 * Forwards a decoded bitmap, with the cache key it was built for, to ImageLoader.onImageResponse,
 * which stores it and queues the waiting containers.
 */
package unnamed;

import android.graphics.Bitmap;

class BitmapResponseListener implements
		ResultCallback<Bitmap> {

	final ImageLoader imageLoader;

	final String cacheKey;

	BitmapResponseListener(ImageLoader loader, final String cacheKey) {
		imageLoader = loader;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onResponse(Bitmap response) {
		imageLoader.onImageResponse(cacheKey, response);
	}

}
