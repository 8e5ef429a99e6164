package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;

/**
 * Receiver for the "show_in_top_ui" and "offline_complete" broadcasts, registered by either base
 * activity while it is in front; it hands each intent to that activity's handleTopBroadcast.
 */
public class TopBroadcastReceiver extends BroadcastReceiver {
    final HipuBaseActivity activity;
    final HipuBaseFragmentActivity fragmentActivity;

    /**
     * Each constructor sets exactly one of the two fields, and onReceive dispatches to whichever
     * one is not null.
     */
    public TopBroadcastReceiver(HipuBaseActivity activity) {
        this.activity = activity;
        this.fragmentActivity = null;
    }

    public TopBroadcastReceiver(HipuBaseFragmentActivity activity) {
        this.activity = null;
        this.fragmentActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two base activities do not share a type, so each kind of activity needs its own
        // field.
        if (activity != null) {
            activity.handleTopBroadcast(intent);
        } else if (fragmentActivity != null) {
            fragmentActivity.handleTopBroadcast(intent);
        }
    }
}
