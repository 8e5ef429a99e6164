package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/** The pick-by-role screen's "previous" arrow: switches back to the previous role. */
public class PrevRoleClickListener implements View.OnClickListener {
    final PickChannelByRoleActivity activity;

    public PrevRoleClickListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The false argument picks the previous role rather than the next.
        PickChannelByRoleActivity.switchRole(activity, false);
    }
}
