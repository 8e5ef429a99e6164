/*
 * Registered on ResetCityActivity's city list. Only the switch into touch scrolling acts, so the
 * keyboard goes away once the user drags the list, while a fling, an idle state or onScroll change
 * nothing.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * Hides the keyboard once the user starts scrolling the city list.
 */
public class CityScrollListener implements AbsListView.OnScrollListener {

    final ResetCityActivity activity;

    public CityScrollListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ResetCityActivity.hideKeyboard(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
