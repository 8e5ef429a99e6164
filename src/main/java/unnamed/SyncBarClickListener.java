package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The delete bar shown in edit mode: asks to confirm deleting the picked rows.
 */
public class SyncBarClickListener implements View.OnClickListener {

    final LocalDBListFragment owner;

    public SyncBarClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // This only opens the confirmation; nothing is deleted on this tap.
        LocalDBListFragment.showSyncDialogFor(owner);
    }
}
