/*
 * Positive-button handler for the sign-off dialog: it runs the fragment's full sign-out, then
 * dismisses the dialog and closes the hosting activity.
 */
package unnamed;

import android.content.DialogInterface;

class SignOffConfirmListener implements DialogInterface.OnClickListener {

    final SettingsFragment owner;

    SignOffConfirmListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.signOut();
        dialog.dismiss();
        owner.getActivity().finish();
    }

}
