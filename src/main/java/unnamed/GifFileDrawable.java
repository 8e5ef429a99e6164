/*
 * Decodes a whole GIF file in memory into one full-canvas bitmap per frame. Each image is laid
 * over the previous canvas according to its disposal method. The constructor reads the file and
 * runs decode, which walks the blocks and calls lzw for each image's pixels. start schedules run,
 * which advances the frame, invalidates and reschedules itself with the next frame's delay until
 * stop.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An animated GIF read from a file, as GifPlayerActivity shows it in its GifImageView: the file is
 * decoded when the drawable is made (a file that is missing or not a GIF throws IOException), its
 * size is the GIF's own, and start() plays the frames with their delays, looping.
 */
public class GifFileDrawable extends Drawable implements Animatable, Runnable {
    /**
     * Each frame is a complete width by height bitmap, so memory grows with frame count times
     * canvas size.
     */
    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int width;
    private int height;
    /**
     * Index into frames of the one draw shows.
     */
    private int current = 0;
    private boolean running = false;

    public GifFileDrawable(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            decode(out.toByteArray());
        } finally {
            in.close();
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // A single-frame GIF is never scheduled and stays still.
        if (frames.size() > 1) {
            scheduleSelf(this, SystemClock.uptimeMillis() + delays.get(current));
        }
    }

    @Override
    public void stop() {
        running = false;
        // unscheduleSelf removes the pending run, so a stopped drawable never advances.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** The next frame is due. */
    @Override
    public void run() {
        if (!running) {
            return;
        }
        // Wraps to frame 0 after the last, so playback loops forever.
        current = (current + 1) % frames.size();
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + delays.get(current));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frames.get(current), null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // ---- GIF87a/89a decoding ----

    private byte[] data;
    /**
     * data and pos are the parse cursor, valid only while decode runs; data is released at its
     * end.
     */
    private int pos;

    private int u8() throws IOException {
        if (pos >= data.length) {
            throw new IOException("GIF data ends early");
        }
        return data[pos++] & 0xff;
    }

    private int u16() throws IOException {
        // Little-endian, as GIF stores them: bytes 0x40, 0x01 give 320.
        return u8() | (u8() << 8);
    }

    private int[] colorTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return table;
    }

    private byte[] subBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        // Data comes in sub-blocks, each led by its length byte; a zero length ends the run.
        while ((len = u8()) > 0) {
            if (pos + len > data.length) {
                throw new IOException("GIF data ends early");
            }
            out.write(data, pos, len);
            pos += len;
        }
        return out.toByteArray();
    }

    private void decode(byte[] bytes) throws IOException {
        data = bytes;
        pos = 0;
        // 13 bytes is the 6-byte signature plus the 7-byte logical screen descriptor.
        if (bytes.length < 13 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF");
        }
        pos = 6;
        width = u16();
        height = u16();
        int flags = u8();
        int background = u8();
        u8(); // aspect
        // Bit 0x80 flags a global table of 2 << (flags & 7) entries, e.g. flags & 7 = 7 gives 256
        // and 1 gives 4.
        int[] global = (flags & 0x80) != 0 ? colorTable(2 << (flags & 7)) : null;
        if (width <= 0 || height <= 0) {
            throw new IOException("bad GIF size");
        }
        // The canvas that images are drawn onto; it starts fully transparent (all zero) and
        // carries over from frame to frame.
        int[] screen = new int[width * height];
        int delay = 100;
        int transparent = -1;
        int disposal = 0;
        loop:
        while (true) {
            int block = u8();
            switch (block) {
                // 0x21 is an extension; only the graphic control extension (label 0xf9) is used,
                // and others are skipped whole.
                case 0x21: {
                    int label = u8();
                    byte[] ext = subBlocks();
                    if (label == 0xf9 && ext.length >= 4) {
                        // Packed byte: disposal in bits 2-4, transparency flag in bit 0.
                        disposal = (ext[0] >> 2) & 7;
                        // The delay is stored in hundredths of a second, so a stored 5 becomes 50
                        // ms.
                        delay = ((ext[1] & 0xff) | ((ext[2] & 0xff) << 8)) * 10;
                        transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
                    }
                    break;
                }
                case 0x2c: {
                    int x = u16(), y = u16(), w = u16(), h = u16();
                    int f = u8();
                    int[] table = (f & 0x80) != 0 ? colorTable(2 << (f & 7)) : global;
                    if (table == null) {
                        throw new IOException("GIF without colour table");
                    }
                    int minCode = u8();
                    // lzw yields exactly w*h colour indexes, zero-filled if the data runs short.
                    byte[] pixels = lzw(minCode, subBlocks(), w * h);
                    // Disposal 3 restores the canvas as it was before this image, so a copy is
                    // taken before drawing.
                    int[] before = disposal == 3 ? screen.clone() : null;
                    boolean interlaced = (f & 0x40) != 0;
                    for (int row = 0; row < h; row++) {
                        // Interlaced images store their rows out of order; interlacedRow maps
                        // storage order back to the image row.
                        int line = interlaced ? interlacedRow(row, h) : row;
                        int sy = y + line;
                        if (sy >= height) {
                            continue;
                        }
                        for (int col = 0; col < w; col++) {
                            int sx = x + col;
                            int index = pixels[row * w + col] & 0xff;
                            // Pixels past the right edge are clipped, transparent indexes leave
                            // the canvas pixel as it is, and indexes beyond the table are ignored.
                            if (sx < width && index != transparent && index < table.length) {
                                screen[sy * width + sx] = table[index];
                            }
                        }
                    }
                    frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
                    // Delays under 20 ms, such as a stored 0 or 1, play at 100 ms.
                    delays.add(delay < 20 ? 100 : delay);
                    // Disposal 2 clears this image's rectangle to transparent for the next frame,
                    // after the frame has been captured.
                    if (disposal == 2) {
                        for (int row = y; row < Math.min(height, y + h); row++) {
                            for (int col = x; col < Math.min(width, x + w); col++) {
                                screen[row * width + col] = 0;
                            }
                        }
                    } else if (before != null) {
                        screen = before;
                    }
                    delay = 100;
                    transparent = -1;
                    disposal = 0;
                    break;
                }
                case 0x3b:
                    break loop;
                default:
                    throw new IOException("bad GIF block " + block);
            }
        }
        data = null;
        if (frames.isEmpty()) {
            throw new IOException("GIF without frames");
        }
    }

    /**
     * Example for h = 10: storage rows 0-1 are image rows 0 and 8, row 2 is 4, rows 3-4 are 2 and
     * 6, and rows 5-9 are 1, 3, 5, 7, 9.
     */
    private static int interlacedRow(int row, int h) {
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int count = (h - starts[pass] + steps[pass] - 1) / steps[pass];
            if (row < count) {
                return starts[pass] + row * steps[pass];
            }
            row -= count;
        }
        return 0;
    }

    /** The colour indexes of one image from its LZW data. */
    private static byte[] lzw(int minCode, byte[] in, int count) {
        byte[] out = new byte[count];
        // Codes below clear are the literal colour indexes; clear and end follow, and new entries
        // start at clear + 2. With minCode 2: clear 4, end 5, first entry 6.
        int clear = 1 << minCode;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        // Room for the longest chain plus the extra byte pushed for a code not yet in the table.
        byte[] stack = new byte[4097];
        int size = minCode + 1;
        int mask = (1 << size) - 1;
        int next = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0, acc = 0, bp = 0, op = 0;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        while (op < count) {
            while (bits < size) {
                // Data that runs out before count indexes leaves the rest of out zero.
                if (bp >= in.length) {
                    return out;
                }
                acc |= (in[bp++] & 0xff) << bits;
                bits += 8;
            }
            int code = acc & mask;
            acc >>= size;
            bits -= size;
            if (code == clear) {
                size = minCode + 1;
                mask = (1 << size) - 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (old == -1) {
                out[op++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int in0 = code;
            int sp = 0;
            // A code one past the table (the KwKwK case) means the previous string plus its own
            // first index.
            if (code >= next) {
                stack[sp++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[sp++] = (byte) first;
            // The table is capped at 4096 entries (12-bit codes); once full, codes are still
            // decoded but no entries are added.
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                // Grows the code size when next reaches a power of two: with size 3, next reaching
                // 8 switches to 4-bit codes.
                if ((next & mask) == 0 && next < 4096) {
                    size++;
                    mask = (1 << size) - 1;
                }
            }
            old = in0;
            while (sp > 0 && op < count) {
                out[op++] = stack[--sp];
            }
        }
        return out;
    }
}
