/*
 * Forwards a request failure, tagged with its cache key, to ImageLoader.onImageError, which hands
 * the error to the containers waiting on that key.
 */
package unnamed;

class ImageErrorListener implements ErrorListener {

	final ImageLoader imageLoader;

	final String cacheKey;

	ImageErrorListener(ImageLoader loader, final String cacheKey) {
		imageLoader = loader;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onErrorResponse(RequestError error) {
		imageLoader.onImageError(cacheKey, error);
	}

}
