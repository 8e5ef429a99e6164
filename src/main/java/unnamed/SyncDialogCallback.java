/*
 * Click handler of the confirmation for deleting LocalDBListFragment's picked rows.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The delete confirmation: the confirm button deletes the picked rows.
 */
public class SyncDialogCallback implements DialogInterface.OnClickListener {

    final LocalDBListFragment owner;

    public SyncDialogCallback(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button deletes; any other button only closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LocalDBListFragment.deleteSelectedFor(owner);
        }
        // Runs for every button, after any deletion.
        dialog.dismiss();
    }
}
