package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.HipuApplication;

/**
 * Keeps the application's network state current. When the network comes back, the operations
 * that could not be sent while offline are replayed.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();
    final HipuApplication app;

    public ConnectivityReceiver(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before setNetworkAvailable overwrites it, so the change from offline to online can
        // be seen.
        boolean wasAvailable = HipuApplication.isNetworkAvailable(app);
        boolean available = HipuApplication.setNetworkAvailable(app, NetworkUtil.isNetworkAvailable());
        app.setNetworkType(NetworkUtil.getNetworkTypeCode());
        HipuApplication.updateNetworkOperator(app);
        Logger2.debug(TAG, "network available=" + available + " type=" + app.getNetworkType());
        // Replays only on the change back to online, not on every broadcast while connected, such
        // as a change of network type.
        if (available && !wasAvailable) {
            // Cleared first, so a run cut off by the outage does not leave the flag set.
            HipuApplication.setPendingOpsRunning(app, false);
            HipuApplication.runPendingOperations(app);
        }
    }
}
