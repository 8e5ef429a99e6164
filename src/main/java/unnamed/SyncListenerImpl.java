package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * End of a favorites sync: closes the pull indicator and the loading dialog and lists the synced
 * rows; a failure is told in a toast.
 */
public class SyncListenerImpl implements SyncCallback {

    final LocalDBListFragment owner;

    public SyncListenerImpl(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSyncFinished(boolean success) {
        if (!owner.isAdded()) {
            return;
        }
        // The owner may have left its activity before the sync ended; its views would then be
        // gone, so nothing is touched.
        LocalDBListFragment.getListView(owner).onRefreshComplete();
        LocalDBListFragment.dismissLoadingDialogFor(owner);
        if (success) {
            // Only a successful sync reloads the list; after a failure the rows shown stay as they
            // were.
            LocalDBListFragment.reloadListFor(owner);
        } else {
            ToastUtils.showToastResId(R.string.favorite_sync_failed, false);
        }
    }
}
