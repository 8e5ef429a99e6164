package unnamed;

import android.view.animation.Animation;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * End of the old role image's exit on the pick-by-role screen: it leaves the layout.
 */
public class ImageSwapStartListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;

    public ImageSwapStartListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removes whatever getRoleImageView returns at this moment, so the new image must not
        // become the role image before the exit ends.
        PickChannelByRoleActivity.getRootLayout(activity)
                .removeView(PickChannelByRoleActivity.getRoleImageView(activity));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
