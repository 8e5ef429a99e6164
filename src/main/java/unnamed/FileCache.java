package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one Java-serialized object per file.
 */
public class FileCache {
    private static final String TAG = FileCache.class.getSimpleName();

    /**
     * Replaces the file with the serialized object; a failure is logged and leaves no result.
     */
    public static void write(Object object, String path) {
        ObjectOutputStream out = null;
        try {
            // Opening the stream empties the existing file before anything is written.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(object);
        } catch (Exception e) {
            Logger2.error(TAG, "write " + path + " failed: " + e);
        } finally {
            // close() flushes the object stream. Errors while closing are ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The stored object, or null when the file is missing or cannot be read back.
     */
    public static Object read(String path) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            // Any failure returns null, including a stored class that no longer matches the
            // current one.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
