/*
 * Scroll listener for a LocalDBListFragment's favorites list that calls the fragment's static
 * keyboard helper.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Hides the keyboard once the user starts scrolling the favorites.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    final LocalDBListFragment owner;

    public ListScrollListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger drag triggers it; idle and fling states do nothing.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            LocalDBListFragment.hideKeyboardFor(owner);
        }
    }

    /**
     * Positions are not needed, so this callback stays empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
