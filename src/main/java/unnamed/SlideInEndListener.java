package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * End of the new channel page's slide-in on the pick-by-role screen: the old page leaves the
 * layout, the new page and its grid become the current ones (taps on the grid pick channels),
 * the indicator shows the new role's place and the next switch may start.
 */
public class SlideInEndListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final View oldPage;
    final View newPage;

    public SlideInEndListener(PickChannelByRoleActivity activity, View oldPage, View newPage) {
        this.activity = activity;
        this.oldPage = oldPage;
        this.newPage = newPage;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The old page leaves the layout only now, once the new page has fully slid in.
        PickChannelByRoleActivity.getRootLayout(activity).removeView(oldPage);
        PickChannelByRoleActivity.setPageView(activity, newPage);
        GridView grid = PickChannelByRoleActivity.setChannelGrid(activity,
                (GridView) newPage.findViewById(R.id.grid));
        // Only the new grid gets the listener; the removed page's grid picks nothing any more.
        grid.setOnItemClickListener(PickChannelByRoleActivity.getOnItemClickListener(activity));
        PickChannelByRoleActivity.getPageIndicator(activity)
                .setText(PickChannelByRoleActivity.getCurrentIndex(activity) + 1 + "/7");
        // Cleared last, so no new switch can start while the pages are being swapped.
        PickChannelByRoleActivity.setInAnimation(activity, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
