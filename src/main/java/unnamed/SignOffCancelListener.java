package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.ui.settings.ProfilePageActivity;

/**
 * Negative button of ProfilePageActivity's sign-off dialog: closes it, the account stays.
 */
public class SignOffCancelListener implements DialogInterface.OnClickListener {

    final ProfilePageActivity owner;

    public SignOffCancelListener(ProfilePageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing is all this does; the account and the profile page are left as they are.
        dialog.dismiss();
    }
}
