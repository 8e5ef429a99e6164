/*
 * Connects ProfileFragment to the offline download service. On connect, it stores the service on
 * the fragment, makes the fragment the download callback, and sets the bar to the saved progress
 * while a download runs, or to 0 otherwise. On disconnect, it clears the fragment's reference to
 * the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ProfileServiceConnection implements ServiceConnection {

    final ProfileFragment owner;

    ProfileServiceConnection(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.downloadService = ((OfflineBinder) service).getService();
        owner.downloadService.setCallback(this.owner);
        if (owner.downloadService.isDownloading()) {
            ConfigManager config = ConfigManager.getInstance();
            owner.downloadProgress.setProgress(config.getProgress());
        } else {
            owner.downloadProgress.setProgress(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        owner.downloadService = null;
    }

}
