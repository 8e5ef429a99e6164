package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;

/**
 * Binding of the offline page to OfflineDownloadService: the page becomes the service's progress
 * callback and its button follows whether a download runs.
 */
public class OfflineServiceConnection implements ServiceConnection {

    final OfflineDownloadActivity owner;

    public OfflineServiceConnection(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the in-process OfflineBinder.
        OfflineDownloadService service = OfflineDownloadActivity.setDownloadService(owner,
                ((OfflineBinder) binder).getService());
        service.setCallback(owner);
        // Brings the button in line with a download that may already be running when the page
        // binds.
        OfflineDownloadActivity.setDownloadingState(owner, service.isDownloading());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the page's reference is dropped; setCallback is not called again here.
        OfflineDownloadActivity.setDownloadService(owner, null);
    }
}
