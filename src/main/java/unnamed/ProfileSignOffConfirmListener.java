package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.ui.settings.ProfilePageActivity;

/**
 * Positive button of ProfilePageActivity's sign-off dialog (the settings screen has its own,
 * SignOffConfirmListener): clears the account's local data, closes the dialog and the page.
 */
public class ProfileSignOffConfirmListener implements DialogInterface.OnClickListener {

    final ProfilePageActivity owner;

    public ProfileSignOffConfirmListener(ProfilePageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Data is cleared first, and the dialog is dismissed before finish so it does not outlive
        // its activity.
        owner.clearAccountData();
        dialog.dismiss();
        owner.finish();
    }
}
