/*
 * Coordinates image lookups on the main thread: a memory-cache hit is answered at once, otherwise
 * the caller gets an empty container immediately and all lookups for one cache key share a single
 * network request. Finished requests come back through the listener classes, store the bitmap in
 * memory and move their holder from inFlight to batchedResponses, where one delayed
 * BatchDispatcher delivers every result in the batch together. ImageContainer and BatchDispatcher
 * read and change these maps directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class ImageLoader {

    private final RequestQueue requestQueue;
    /**
     * Delay before a posted batch runs; responses arriving within it share one delivery pass.
     */
    private int batchDelayMs = 100;
    final HashMap<String, RequestHolder> inFlight = new HashMap<String, RequestHolder >();
    final HashMap<String, RequestHolder> batchedResponses = new HashMap<String, RequestHolder>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a dispatcher is posted and not yet run; BatchDispatcher resets it.
     */
    Runnable batchRunnable;
    private final ImageCache imageCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        this.imageCache = imageCache;
    }

    private String getCacheKey(String url, int maxWidth) {
        return FileStorage.buildFileName(url, maxWidth);
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    private void enqueueBatch(final String cacheKey, final RequestHolder holder) {
        // Only the first response of a batch posts a dispatcher, and later ones within
        // batchDelayMs just join the map; a second response for the same key replaces the earlier
        // holder.
        this.batchedResponses.put(cacheKey, holder);
        if (this.batchRunnable == null) {
            this.batchRunnable = new BatchDispatcher(this);
            this.mainHandler.postDelayed(this.batchRunnable, batchDelayMs);
        }
    }

    public ImageContainer get(String requestUrl, final ImageListener listener, ImageFormat format, int type, boolean isDirect) {
        // The maps are plain HashMaps also used by the dispatcher on the main looper, so calls
        // from other threads are rejected here.
        checkMainThread();
        final String cacheKey = getCacheKey(requestUrl, type);
        Bitmap cached = imageCache.getBitmap(cacheKey);
        if (cached != null) {
            // A hit gets no key and no listener, so cancelRequest on it does nothing.
            ImageContainer container =  new ImageContainer(this,cached, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }

        ImageContainer imageContainer = new ImageContainer(this,null, requestUrl, cacheKey, listener);
        // The empty container lets the listener show its placeholder before any network work.
        listener.onResponse(imageContainer, true);

        RequestHolder requestHolder = this.inFlight.get(cacheKey);
        // A second lookup for the same URL and type joins the running request instead of starting
        // another.
        if (requestHolder != null) {
            requestHolder.addContainer(imageContainer);
            return imageContainer;
        }

        Request<Bitmap> request = makeImageRequest(requestUrl, cacheKey, format, type, isDirect);
        requestQueue.add(request);
        this.inFlight.put(cacheKey, new RequestHolder(this,request, imageContainer));
        return imageContainer;
    }


    protected Request<Bitmap> makeImageRequest(String requestUrl, final String cacheKey, ImageFormat format, int type, boolean isDirect) {
        String url = ImageRequestManager.buildImageUrl(requestUrl, format, type, isDirect);
        return new ImageDecodeRequest(url, new BitmapResponseListener(this, cacheKey), 0, 0, Bitmap.Config.RGB_565, new ImageErrorListener(this, cacheKey), cacheKey);
    }


    protected void onImageResponse(final String cacheKey, Bitmap bitmap) {
        // 保存缓存
        this.imageCache.putBitmap(cacheKey, bitmap);
        // inFlight lacks the key once every container was cancelled; the bitmap is still cached,
        // but nothing is delivered.
        final RequestHolder holder = this.inFlight.remove(cacheKey);
        if (holder != null) {
            holder.responseBitmap = bitmap;
            // 扔进handler去执行回调
            enqueueBatch(cacheKey, holder);
        }
    }

    protected void onImageError(final String cacheKey, RequestError error) {
        RequestHolder mRequestHolder = this.inFlight.remove(cacheKey);
        if (mRequestHolder != null) {
            mRequestHolder.setError(error);

            enqueueBatch(cacheKey, mRequestHolder);
        }
    }

}
