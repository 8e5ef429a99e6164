package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers for avatars and banner backgrounds. Every method returns a new bitmap and leaves
 * its argument as it was.
 */
public class BitmapUtil {

    /**
     * The centre square of the bitmap, cut to a circle; the corners are transparent.
     */
    public static Bitmap makeCircular(Bitmap bitmap) {
        // The square side is the shorter side. A 300x200 bitmap gives 200x200, cropped from left =
        // 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so only the circle gets pixels.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * Scaled so that its longer side is maxSize pixels; a smaller bitmap is copied as it is.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        // This also returns zero-size bitmaps, so the division below never divides by zero.
        if (longer <= maxSize || longer == 0) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // 800x600 with maxSize 200 gives 200x150. Math.max keeps a very thin side from rounding to
        // 0.
        int nw = Math.max(1, w * maxSize / longer);
        int nh = Math.max(1, h * maxSize / longer);
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /**
     * Box blur of the given radius in pixels, horizontal then vertical pass, done twice (close to
     * a gaussian). Meant for small bitmaps (see scaleDown).
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The whole bitmap is held as w*h ints, 4 bytes each, plus tmp of the same size.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less returns an unblurred copy.
        if (radius > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                // The horizontal pass writes into tmp and the vertical pass writes back, so each
                // round ends in pixels.
                boxBlur(pixels, tmp, w, h, radius, true);
                boxBlur(tmp, pixels, w, h, radius, false);
            }
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    /**
     * One pass along rows (horizontal) or columns; each pixel becomes the mean of the pixels within
     * radius on that line, edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near an edge the window shrinks rather than repeating edge pixels. With radius 2
                // at i = 0, only 3 pixels are averaged.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha from sign-extending. The other channels are
                    // masked to 0..255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Each mean is 0..255, so the channels pack back without overlap. Division rounds
                // down.
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * A copy drawn with the given alpha, 0 (invisible) to 255 (opaque).
     */
    public static Bitmap setAlpha(Bitmap bitmap, int alpha) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The alpha is applied by the paint while drawing onto a transparent output.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
