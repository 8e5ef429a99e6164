package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.HipuBaseFragmentActivity;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS. When the reason is the home key the app goes to the
 * background: the activity is marked paused and the time is kept as "last_put_backend", which the
 * home page reads to count an open from the background.
 */
public class SystemDialogReceiver extends BroadcastReceiver {
    final HipuBaseFragmentActivity activity;

    public SystemDialogReceiver(HipuBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This broadcast is also sent for reasons other than the home key, such as the recent-apps
        // key, and those leave the state alone.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            // paused is set before the time is stored, so that a reader of "last_put_backend"
            // finds the activity already marked in the background.
            activity.paused = true;
            Settings2.putLong("last_put_backend", System.currentTimeMillis());
        }
    }
}
