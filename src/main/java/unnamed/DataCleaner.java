package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image loader's disk store: one file per cache key (a FileStorage.buildFileName name) in the
 * image dir, the files CacheCleaner.loadBytes reads and FileStorage.clearExpiredFiles sweeps.
 */
public class DataCleaner {

    public static byte[] read(String key) {
        return CacheCleaner.loadBytes(key);
    }

    public static void write(String key, byte[] data) {
        FileOutputStream out = null;
        try {
            // Replaces any file already stored under the key.
            out = new FileOutputStream(new File(FileStorage.getImageDirPath(), key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when the write threw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean exists(String key) {
        // isFile, so a directory of that name counts as absent.
        return new File(FileStorage.getImageDirPath(), key).isFile();
    }

    public static void delete(String key) {
        // The result of delete is ignored, so a missing file is no error.
        new File(FileStorage.getImageDirPath(), key).delete();
    }
}
