package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * The candidates panel is shown again as its slide back starts when edit mode ends.
 */
public class EditPanelOutListener implements Animation.AnimationListener {

    final ChannelListActivity activity;

    public EditPanelOutListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown at the start rather than the end, otherwise the slide back would run on an
        // invisible panel.
        ChannelListActivity.getEditPanel(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
