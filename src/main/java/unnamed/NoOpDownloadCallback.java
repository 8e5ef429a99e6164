package unnamed;

/**
 * The download service's callback while no screen listens: progress goes nowhere.
 */
public class NoOpDownloadCallback implements DownloadCallback {

    /**
     * Every event is dropped, errors included; nothing is shown or logged.
     */
    @Override
    public void onDownloadProgress(String channelId, int progress) {
    }

    @Override
    public void onDownloadComplete() {
    }

    @Override
    public void onDownloadError(int code, String msg) {
    }
}
