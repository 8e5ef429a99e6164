package unnamed;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * The service's callback while the offline page is paused: progress is only recorded on the
 * page's channel items, no view is touched; onResume binds again and shows it.
 */
public class ServiceCallback implements DownloadCallback {

    final OfflineDownloadActivity owner;

    public ServiceCallback(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadProgress(String channelId, int progress) {
        if (channelId == null || owner.channelItems == null) {
            return;
        }
        // Only the first item with a matching id is updated. An unknown id changes nothing.
        for (OfflineChannel item : owner.channelItems) {
            if (channelId.equals(item.id)) {
                item.progress = progress;
                break;
            }
        }
    }

    /**
     * Completion and errors are dropped while the page is paused; onResume binds again to learn
     * the state.
     */
    @Override
    public void onDownloadComplete() {
    }

    @Override
    public void onDownloadError(int code, String msg) {
    }
}
