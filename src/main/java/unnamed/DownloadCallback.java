package unnamed;

/**
 * Progress of an offline download, reported by DownloadAsyncTask on the main thread.
 */
public interface DownloadCallback {

    /**
     * @param channelId the channel being downloaded, or "tp" for the total progress
     * @param progress percent done, 0 to 100
     */
    void onDownloadProgress(String channelId, int progress);

    /** The download ended, finished or cancelled. */
    void onDownloadComplete();

    /** The download stopped on an error; code 1 means it can be started again at once. */
    void onDownloadError(int code, String msg);
}
