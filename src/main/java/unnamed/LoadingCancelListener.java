/*
 * Cancel handler for the loading dialog shown by LocalDBListFragment.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Cancelling the loading dialog cancels the running sync.
 */
public class LoadingCancelListener implements DialogInterface.OnCancelListener {

    final LocalDBListFragment owner;

    public LoadingCancelListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stopping the sync alone would leave the pull-to-refresh header spinning, so the list is
        // also told the refresh is over.
        LocalDBListFragment.cancelSyncFor(owner);
        LocalDBListFragment.getListView(owner).onRefreshComplete();
    }
}
