/*
 * Downloads a GIF on a background thread into a ".part" file beside the target, then renames it
 * into place once it is complete. Percent progress goes to GifPlayerActivity's progress view. When
 * done, it asks the activity to show the GIF if the activity is still alive.
 */
package unnamed;

import android.os.AsyncTask;

import com.wellatro.lrst.ui.content.GifPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the GIF of GifPlayerActivity (params: GIF URL, cache file path) into the cache file,
 * showing the percentage on the screen's progress ring, then shows it. A failed fetch leaves no
 * file, so the screen shows its error text. Nothing is shown once the screen is gone.
 */
public class GifDownloadTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = GifDownloadTask.class.getSimpleName();
    final GifPlayerActivity activity;

    public GifDownloadTask(GifPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = ApiRequest.follow(params[0]);
        File dest = new File(params[1]);
        // Writing to a side file means the cache path only ever holds a complete download.
        File part = new File(params[1] + ".part");
        HttpURLConnection conn = null;
        try {
            File dir = dest.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Only a 200 response is written; any other status ends the task with false.
            if (conn.getResponseCode() != 200) {
                Logger2.warn(TAG, "gif fetch failed, HTTP " + conn.getResponseCode() + " " + url);
                return false;
            }
            // This is -1 when the server sends no length, and then no progress is published.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                long done = 0;
                while ((n = in.read(buf)) > 0) {
                    // Cancellation is checked per chunk; a cancelled AsyncTask gets onCancelled
                    // instead of onPostExecute.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Example: 40960 of 81920 bytes gives 50; the long product keeps the
                        // multiplication from overflowing on large files.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(dest);
        } catch (IOException e) {
            Logger2.warn(TAG, "gif fetch failed: " + e + " " + url);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the side file no longer exists, so this only removes a
            // partial one.
            part.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (activity.progressView != null) {
            activity.progressView.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The result is dropped once the activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Called for both outcomes; the activity decides from the cache file what to show.
        GifPlayerActivity.showGifFromActivity(activity);
    }
}
