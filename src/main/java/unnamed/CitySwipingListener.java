package unnamed;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * A swipe to the right over the city screen goes back.
 */
public class CitySwipingListener implements SwipingListener {

    final ResetCityActivity activity;

    public CitySwipingListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        // Routed through onBackPressed so a swipe and back leave the same way.
        activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
