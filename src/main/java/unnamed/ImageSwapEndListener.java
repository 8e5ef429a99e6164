package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * End of the new role image's entry on the pick-by-role screen: it becomes the shown role image.
 */
public class ImageSwapEndListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final ImageView image;

    public ImageSwapEndListener(PickChannelByRoleActivity activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only when the entry ends does the new image become the one the next exit removes from
        // the layout.
        PickChannelByRoleActivity.setRoleImageView(activity, image);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
