package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * The candidates panel slides away when edit mode starts and is gone once the slide ends.
 */
public class EditPanelInListener implements Animation.AnimationListener {

    final ChannelListActivity activity;

    public EditPanelInListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set to GONE only at the end, so the panel stays visible while it slides away. GONE also
        // frees its space in the layout.
        ChannelListActivity.getEditPanel(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
