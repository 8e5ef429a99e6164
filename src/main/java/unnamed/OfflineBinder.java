package unnamed;

import android.os.Binder;

import com.wellatro.lrst.ui.offline.OfflineDownloadService;

/**
 * Binder of the in-process OfflineDownloadService; bound clients get the service itself.
 */
public class OfflineBinder extends Binder {
    private final OfflineDownloadService service;

    public OfflineBinder(OfflineDownloadService service) {
        this.service = service;
    }

    /**
     * The service object itself is returned, so this works only for clients in the same process.
     */
    public OfflineDownloadService getService() {
        return service;
    }
}
