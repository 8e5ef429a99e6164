package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.wellatro.lrst.ui.content.SlideViewItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one slide page's image (params: image URL, cache file path) into the cache file, showing
 * the percentage on the page's progress ring, then shows it on the page. Nothing is shown once the
 * page was cancelled.
 */
public class ImageLoadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = ImageLoadTask.class.getSimpleName();
    final SlideViewItem item;

    public ImageLoadTask(SlideViewItem item) {
        this.item = item;
    }

    /** The cache path on success, null when the download failed or was cancelled. */
    @Override
    protected String doInBackground(String... params) {
        String url = ApiRequest.follow(params[0]);
        String path = params[1];
        File dest = new File(path);
        // Bytes go to a ".part" file that is renamed only when complete, so the cache path never
        // holds a partial image.
        File part = new File(path + ".part");
        HttpURLConnection conn = null;
        try {
            File dir = dest.getParentFile();
            // If the folder cannot be made, opening the part file throws and counts as a failed
            // fetch.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect, 30 s between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                Logger2.warn(TAG, "image fetch failed, HTTP " + conn.getResponseCode() + " " + url);
                return null;
            }
            // -1 when the server sends no length; no progress is then published.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                long done = 0;
                while ((n = in.read(buf)) > 0) {
                    // Checked per chunk, so a cancelled page stops the download within one 8 KB
                    // read.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // E.g. 4096 of 16384 bytes gives 25; the long product cannot overflow on
                        // large files.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                // Both streams close even after a cancel or an error.
                out.close();
                in.close();
            }
            // A failed rename reports failure; the finally block still deletes the part file.
            if (!part.renameTo(dest)) {
                return null;
            }
            return path;
        } catch (IOException e) {
            Logger2.warn(TAG, "image fetch failed: " + e + " " + url);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the part file no longer exists, so this only clears
            // leftovers.
            part.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (item.progressView != null) {
            item.progressView.setProgress(values[0]);
        }
    }

    /**
     * A failed fetch still tries the cache path, so the page shows its "failed" text unless a
     * large copy is already on screen.
     */
    @Override
    protected void onPostExecute(String path) {
        // AsyncTask does not call onPostExecute for a cancelled task, so a cancelled page shows
        // nothing.
        if (item.progressView != null) {
            item.progressView.setVisibility(View.GONE);
        }
        if (path != null) {
            // Marked cached only when this download wrote the file.
            item.cached = true;
        }
        SlideViewItem.loadImageFor(item, path != null ? path : item.cachePath);
    }
}
