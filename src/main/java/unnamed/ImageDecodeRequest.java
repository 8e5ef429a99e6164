/*
 * Turns a downloaded image body into a bitmap for an optional callback. With both size limits zero
 * the bytes are decoded at full size in the given pixel config; otherwise the bounds are read
 * first, target sizes keep the aspect ratio, decoding uses a power-of-two sample size, and a
 * result still too large is scaled down. A sampled latency report follows, and a failed decode
 * removes the stored bytes for the key before returning a ParseError.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellatro.lrst.HipuApplication;

import java.util.Random;

public class ImageDecodeRequest extends Request {
    private final ResultCallback<Bitmap> listener;
    /**
     * Shared by every instance, so decodes from different worker threads never overlap;
     * FileSaveRequest has a separate lock.
     */
    private static final Object LOCK = new Object();
    private final Bitmap.Config decodeConfig;
    private final int maxWidth;
    private final int maxHeight;
    private final String cacheKey;

    public ImageDecodeRequest(String url, ResultCallback<Bitmap> listener, int maxWidth,
            int maxHeight, Bitmap.Config decodeConfig, ErrorListener errorListener, String cacheKey) {
        super(0, url, errorListener);
        this.setRetryPolicy(new RetryPolicy(1000, 2, 2f));
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.cacheKey = cacheKey;
    }

    /**
     * Returns the largest power of two not above the smaller of the two size ratios, so the
     * decoded image stays at least as large as requested in both dimensions. Example: 800x600
     * toward 133x100 gives ratios 6.02 and 6.0, minimum 6.0, and the loop goes 1, 2, 4, stopping
     * before 8.
     */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        double maxRatio = Math.min((double) width / (double) reqWidth, (double) height
                / (double) reqHeight);

        float inSampleSize = 1;
        while (inSampleSize * 2 <= maxRatio) {
            inSampleSize *= 2;
        }
        return (int) inSampleSize;
    }
    
    // Limits one dimension so that the other limit is kept with the original aspect ratio.
    private static int computeTargetSize(int targetSize, int maxSize, int originalSize, int actualSize) {
        // Both limits zero keeps the original size; a zero target is derived from the other limit
        // by the ratio, so 800x600 with a width limit of 200 gets height 200/800*600=150.
        // Otherwise the target is cut when the other side would pass its limit: 800x600 in 200x100
        // gives width 100/0.75=133, while height 100 fits since 100*1.33=133 is within 200.
        if (targetSize == 0 && maxSize == 0) {
            targetSize = originalSize;
        } else if (targetSize == 0) {
            targetSize = (int) (((double) maxSize / (double) actualSize) * originalSize);
        } else if (maxSize != 0) {
            double max = (double) actualSize / (double) originalSize;
            if (targetSize * max > maxSize) {
                targetSize = (int) (maxSize / max);
            }
        }
        return targetSize;
    }

    @SuppressWarnings("RedundantCast")
    private Response<Bitmap> decodeImage(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;
            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight);
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth);

            // Decode to the nearest power of two scaling factor.
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            // A null decode stays null and fails below; only a bitmap still larger than the target
            // is rescaled, and the intermediate bitmap is recycled at once.
            if ((tempBitmap != null) && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
              bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
              tempBitmap.recycle();
            } else {
              bitmap = tempBitmap;
            }
        }

        {
            boolean shouldReport = false;
            Random rand = new Random(System.currentTimeMillis());
            int gate = rand.nextInt(100);
            if (gate == 3 && response.networkTimeMs > 0) {
                shouldReport = true;
            }
            if (shouldReport || response.statusCode != 200) {
                // report performance data
                ContentValues values = new ContentValues();
                values.put("api", "imageDownload");
                values.put("latency", String.valueOf(response.networkTimeMs));
                values.put("response", String.valueOf(response.statusCode));
                StatEvents.reportEventWithValues(
                        HipuApplication.getInstance(),
                        "api_report", "api call", values);
            }
        }

        if (bitmap == null) {
          // Drops the bytes stored under this request's key in the byte cache, so the undecodable
          // body is not kept.
          ByteArrayCache.getInstance().remove(getCacheKey());
            return Response.error(new ParseError(response));
        } else {
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decodes on a global lock.
        synchronized (LOCK) {
            try {
                return decodeImage(response);
            } catch (OutOfMemoryError e) {
                // Catching OutOfMemoryError turns the failure into a ParseError instead of letting
                // it escape the parse.
                RequestLog.error("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    protected void deliverImage(Bitmap bitmap) {
        // Prefetches from ImageRequestManager.loadImage pass no callback, so delivery is skipped
        // for them.
        if (listener != null) {
            listener.onResponse(bitmap);
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverImage((Bitmap) response);
    }

    @Override
    public String getCacheKey() {
        // Uses the key given at construction, the same key ImageLoader and loadImage build from
        // the URL and type.
        return cacheKey;
    }
    
    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
