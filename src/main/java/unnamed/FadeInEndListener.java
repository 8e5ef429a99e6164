/*
 * Swaps the screen's background when a fade-in finishes: the view that faded in is stored as the
 * activity's current background view.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * End of the new background's fade-in on the pick-by-role screen: it becomes the screen's
 * background image.
 */
public class FadeInEndListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final ImageView background;

    public FadeInEndListener(PickChannelByRoleActivity activity, ImageView background) {
        this.activity = activity;
        this.background = background;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After this swap, the next fade-out's end listener removes this view, since it reads the
        // activity's current background view.
        PickChannelByRoleActivity.setBackgroundImageView(activity, background);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
