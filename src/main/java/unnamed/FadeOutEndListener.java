package unnamed;

import android.view.animation.Animation;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * End of the old background's fade-out on the pick-by-role screen: the faded image leaves the
 * layout (the new one, added below it, is already showing).
 */
public class FadeOutEndListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;

    public FadeOutEndListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removes the view stored as the background at this moment, not one captured earlier. If
        // the fade-in has already ended, that is the new view.
        PickChannelByRoleActivity.getRootLayout(activity)
                .removeView(PickChannelByRoleActivity.getBackgroundImageView(activity));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
