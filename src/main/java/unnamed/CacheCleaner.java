package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.wellatro.lrst.HipuApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads cached image files and empties the caches that are not kept in the image dir: the app's
 * temporary cache dir and the stored article contents.
 */
public class CacheCleaner {

    /**
     * The bytes of a file in the image dir (a name from FileStorage.buildFileName), or null when
     * there is none.
     */
    public static byte[] loadBytes(String fileName) {
        File file = new File(FileStorage.getImageDirPath(), fileName);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized to the file's length so a typical read fills the buffer without regrowing it.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[4096];
            // The loop ends at end of stream, where read returns -1.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A read failure is reported like a missing file, as null.
            return null;
        } finally {
            // A close failure is ignored, since the bytes were already read or null was already
            // chosen.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static boolean fileExists(String path) {
        // A null path counts as absent.
        return path != null && new File(path).exists();
    }

    /**
     * Empties the app's temporary cache dir; runs after the expired image files are swept.
     */
    public static void cleanUp() {
        File cacheDir = HipuApplication.getInstance().getCacheDir();
        File[] children = cacheDir.listFiles();
        // listFiles returns null when the dir is missing or unreadable, and nothing is deleted
        // then.
        if (children != null) {
            for (File child : children) {
                // Subdirectories go through deleteRecursively because File.delete removes only
                // empty dirs.
                if (child.isDirectory()) {
                    FileStorage.deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    /**
     * The "clear cache" setting: the temporary files and the stored article contents.
     */
    public static void clear() {
        cleanUp();
        SQLiteDatabase db = AdUploader.getWritableDatabase();
        // Without a writable database, only the files are cleared.
        if (db != null) {
            // A null where clause deletes every stored article content row.
            db.delete("doc_content", null, null);
        }
    }
}
