/*
 * Negative-button handler for the sign-off dialog: it only dismisses the dialog and leaves the
 * account untouched.
 */
package unnamed;

import android.content.DialogInterface;

class CancelSignOffListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    CancelSignOffListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
