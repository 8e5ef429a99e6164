/*
 * Positive button of the pick-by-role back confirmation: closes the dialog and then finishes the
 * activity with a custom exit animation.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.R;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * The leave button of the pick-by-role screen's back confirmation: leaves without subscribing.
 */
public class BackConfirmListener implements DialogInterface.OnClickListener {
    final PickChannelByRoleActivity activity;

    public BackConfirmListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        // Runs after finish() so the transition applies to this activity's close; 0 gives the page
        // underneath no enter animation.
        activity.overridePendingTransition(0, R.anim.anim_0015);
    }
}
