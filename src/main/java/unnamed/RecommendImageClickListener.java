package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.UserGuideAppRecommandedActivity;

/**
 * The tick of the guide's app recommendation page: switches "get the recommended app too" on or
 * off and shows the new state.
 */
public class RecommendImageClickListener implements View.OnClickListener {
    final UserGuideAppRecommandedActivity activity;
    final ImageView button;

    public RecommendImageClickListener(UserGuideAppRecommandedActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The icon follows the value setRecommendEnabled returns, not the requested one, so it
        // shows whatever state actually took hold.
        boolean enabled = UserGuideAppRecommandedActivity.setRecommendEnabled(activity,
                !UserGuideAppRecommandedActivity.isRecommendEnabled(activity));
        button.setImageResource(enabled ? R.drawable.guide_rec_checked : R.drawable.guide_rec_unchecked);
    }
}
