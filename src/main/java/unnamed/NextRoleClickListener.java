package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/** The pick-by-role screen's "next" arrow: switches on to the next role. */
public class NextRoleClickListener implements View.OnClickListener {
    final PickChannelByRoleActivity activity;

    public NextRoleClickListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // true moves forward, to the next role.
        PickChannelByRoleActivity.switchRole(activity, true);
    }
}
