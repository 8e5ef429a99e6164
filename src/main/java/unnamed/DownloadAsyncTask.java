/*
 * Runs one offline download on a worker thread and reports back on the main thread. doInBackground
 * registers the task with OfflineDataManager for as long as download runs. download sends user
 * info, builds the channel list and fetches each channel's list; downloadChannel then fetches
 * content in batches and, if asked, images. Progress travels through publishProgress as (channel
 * id, percent) pairs, which onProgressUpdate stores on the matching OfflineChannel and passes to
 * the service callback. onPostExecute clears the service's downloading flag, saves the manager and
 * reports the result. The cancelled flag is checked before every request and between images.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one offline download for OfflineDownloadService: user/get-info for the subscribed channels,
 * then each channel's news list and the content of its documents (contents/content, which stores
 * them through AdUploader), and their images when asked. Progress goes to the service's callback
 * per channel and as "tp" for the whole. Setting cancelled stops it between two requests.
 */
public class DownloadAsyncTask extends AsyncTask<DownloadRequest, Object, Integer> {
    private static final String TAG = DownloadAsyncTask.class.getSimpleName();
    /**
     * Result codes returned by doInBackground and checked in onPostExecute; only DONE sets the
     * application's offlineReady flag and sends the completion broadcast.
     */
    static final int DONE = 0;
    static final int CANCELLED = 1;
    static final int FAILED = 2;
    /** Documents fetched per channel, and per content request. */
    static final int DOCS_PER_CHANNEL = 30;
    /**
     * A full channel of 30 documents therefore takes three content requests of 10.
     */
    static final int DOCS_PER_REQUEST = 10;

    /**
     * Volatile so that a write from another thread is seen by the worker's loops without locking.
     */
    public volatile boolean cancelled = false;
    final OfflineDownloadService service;

    /**
     * The second argument is not used (the only caller passes null).
     */
    public DownloadAsyncTask(OfflineDownloadService service, Object unused) {
        this.service = service;
    }

    @Override
    protected Integer doInBackground(DownloadRequest... params) {
        OfflineDataManager manager = OfflineDataManager.getInstance();
        // A stopped manager ends the run before the task is registered; onPostExecute then reports
        // completion without the ready flag.
        if (manager.isStopped()) {
            return CANCELLED;
        }
        // The finally block clears the registration even if download throws.
        manager.setRunningTask(this);
        try {
            return download(params[0]);
        } finally {
            manager.setRunningTask(null);
        }
    }

    /**
     * Returns FAILED only when user info fails without a cancel; a channel whose list fails is
     * skipped yet still counts toward the total, so a finished run is DONE unless cancelled.
     */
    private int download(DownloadRequest request) {
        UserInfoRequest userInfo = new UserInfoRequest(null);
        if (!send(userInfo)) {
            return cancelled ? CANCELLED : FAILED;
        }
        boolean all = false;
        List<String> channelIds = new ArrayList<String>();
        // Both special ids select every subscribed channel; the other ids are kept in order, once
        // each.
        for (String id : request.channelIds) {
            if ("-999".equals(id) || "-998".equals(id)) {
                all = true;
            } else if (!channelIds.contains(id)) {
                channelIds.add(id);
            }
        }
        // Subscribed channels go after the named ones; if user info has no channel list, only the
        // named ids are fetched.
        if (all && userInfo.getChannels() != null) {
            // Picture and url channels have nothing to read offline.
            for (Channel channel : userInfo.getChannels()) {
                if (!"picture".equalsIgnoreCase(channel.type) && !"url_channel".equalsIgnoreCase(channel.type)
                        && !channelIds.contains(channel.id)) {
                    channelIds.add(channel.id);
                }
            }
        }

        int count = channelIds.size();
        for (int i = 0; i < count; i++) {
            if (cancelled) {
                return CANCELLED;
            }
            String channelId = channelIds.get(i);
            ChannelNewsRequest listRequest = new ChannelNewsRequest(null);
            listRequest.requestByChannel(channelId, 0, DOCS_PER_CHANNEL, true, true, false, false);
            // A failed list gets no 100 for its own channel, but the total below still advances.
            if (send(listRequest) && listRequest.getNewsList() != null) {
                downloadChannel(channelId, listRequest.getNewsList(), request.withImages);
                publishProgress(channelId, 100);
            }
            // Integer division: with 3 channels the total goes 33, 66, then 100, and the last
            // channel always gives 100.
            int total = (i + 1) * 100 / count;
            publishProgress("tp", total);
            if (all) {
                publishProgress("-999", total);
            }
        }
        // With no channels the loop reports nothing, so the total is set to done here.
        if (count == 0) {
            publishProgress("tp", 100);
        }
        return cancelled ? CANCELLED : DONE;
    }

    /**
     * Only NEWS items with a doc id are fetched; other kinds in the list are dropped.
     */
    private void downloadChannel(String channelId, List<NewsItem> items, boolean withImages) {
        List<String> docIds = new ArrayList<String>();
        for (NewsItem item : items) {
            if (item != null && item.docType == DocType.NEWS && !TextUtils.isEmpty(item.docId)) {
                docIds.add(item.docId);
            }
        }
        for (int from = 0; from < docIds.size() && !cancelled; from += DOCS_PER_REQUEST) {
            List<String> batch = docIds.subList(from, Math.min(from + DOCS_PER_REQUEST, docIds.size()));
            DocContentRequest content = new DocContentRequest(null);
            content.setParams(batch.toArray(new String[batch.size()]), false, false);
            content.setOfflineDownload();
            // Images are fetched only after a successful content request, and a cancel stops them
            // between two images.
            if (send(content) && withImages && content.getDocuments() != null) {
                for (NewsItem doc : content.getDocuments()) {
                    if (cancelled) {
                        return;
                    }
                    downloadImage(doc.image);
                }
            }
            // With 25 documents the channel reports 40, 80 and then 100; an empty id list skips
            // the loop, so this never divides by zero.
            publishProgress(channelId, (from + batch.size()) * 100 / docIds.size());
        }
    }

    /**
     * Runs the request on this thread. True when it was sent and the server reported success.
     */
    private boolean send(ApiRequest2 request) {
        // A cancel reads as a failed send, which download turns into CANCELLED.
        if (cancelled) {
            return false;
        }
        try {
            request.startRequest();
        } catch (TaskException e) {
            Logger2.warn(TAG, "offline request failed: " + e.getMessage());
            return false;
        }
        return request.getApiResult().isSuccess();
    }

    /** Saves the image where the image cache looks for it, unless it is there already. */
    private void downloadImage(String url) {
        // The prefix test lets both http and https through.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        File file = new File(FileStorage.getCachePath(url, 0));
        if (file.exists()) {
            return;
        }
        // The body is written to a .part file and renamed only when complete, so a broken download
        // never leaves a file at the cache path that the exists check would accept.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(20000);
            // A non-200 answer returns before any file is made; the finally block still
            // disconnects.
            if (conn.getResponseCode() != 200) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            part.renameTo(file);
        } catch (Exception e) {
            // Any error removes the partial file, so the next run starts the image again.
            part.delete();
            Logger2.warn(TAG, "image download failed: " + url);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Values always come as a channel id string and an Integer percent, as published above.
        String channelId = (String) values[0];
        int progress = (Integer) values[1];
        // Ids with no OfflineChannel, such as "tp", only reach the callback.
        OfflineChannel channel = OfflineDataManager.getInstance().findChannel(channelId);
        if (channel != null) {
            channel.progress = progress;
        }
        OfflineDownloadService.getCallback(service).onDownloadProgress(channelId, progress);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The flag is cleared for every result before saving and reporting.
        OfflineDownloadService.setDownloading(service, false);
        OfflineDataManager.getInstance().save();
        DownloadCallback callback = OfflineDownloadService.getCallback(service);
        // FAILED ends with onDownloadError and no onDownloadComplete; CANCELLED reaches
        // onDownloadComplete, but without the ready flag or the broadcast.
        if (result == FAILED) {
            callback.onDownloadError(1, "网络错误，离线下载失败");
            return;
        }
        if (result == DONE) {
            HipuApplication.getInstance().offlineReady = true;
            service.sendBroadcast(new Intent("com.wellatro.lrst.offline_complete"));
        }
        callback.onDownloadComplete();
    }
}
