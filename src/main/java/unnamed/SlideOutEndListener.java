package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * End of the old channel page's slide-out on the pick-by-role screen: the page is hidden (the
 * new page's slide-in removes it).
 */
public class SlideOutEndListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final View oldPage;

    public SlideOutEndListener(PickChannelByRoleActivity activity, View oldPage) {
        this.activity = activity;
        this.oldPage = oldPage;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The page is only hidden here. SlideInEndListener removes it, so it stays in the layout
        // until the slide-in ends.
        oldPage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
