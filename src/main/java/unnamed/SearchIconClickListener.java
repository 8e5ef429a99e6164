package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The "sync" button: syncs the favorites with the server behind a cancelable loading dialog.
 */
public class SearchIconClickListener implements View.OnClickListener {

    final LocalDBListFragment owner;

    public SearchIconClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown before the sync starts, so it is already up when a quick result
        // arrives.
        LocalDBListFragment.showLoadingDialogFor(owner);
        LocalDBListFragment.startSyncFor(owner);
    }
}
