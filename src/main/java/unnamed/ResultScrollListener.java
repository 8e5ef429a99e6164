/*
 * Hides the soft keyboard as soon as the result list starts moving, whether by drag or by fling.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * Scrolling SearchChannelActivity's result list puts the keyboard away.
 */
public class ResultScrollListener implements AbsListView.OnScrollListener {

    final SearchChannelActivity activity;

    public ResultScrollListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state but idle triggers it, whether touch scroll or fling; reaching idle again does
        // nothing.
        if (scrollState != SCROLL_STATE_IDLE) {
            SearchChannelActivity.hideKeyboard(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
