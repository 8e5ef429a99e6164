package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * Scroll listener of a NewsListView: counts the news rows shown, remembers the furthest row
 * reached, moves the sticky header, closes an open card popup when scrolling starts and marks
 * the list as moving, so results arriving meanwhile wait.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
    final NewsListView listView;

    public ScrollListener(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The helper hears of every state change, even before an adapter exists.
        ScrollDividerHelper helper = NewsListView.getScrollHelper(listView);
        if (helper != null) {
            helper.onScrollStateChanged(scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            // Status 0 means idle and 1 means moving; results that arrive while the list is moving
            // wait for it.
            listView.setListViewMovingStatus(0);
        } else {
            listView.setListViewMovingStatus(1);
            // Scrolling starts with the image cache of this list cleared.
            NewsListView.clearImageCacheOf(listView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ScrollDividerHelper helper = NewsListView.getScrollHelper(listView);
        if (helper != null) {
            helper.onScroll(firstVisibleItem);
        }
        NewsListAdapter adapter = NewsListView.getAdapter(listView);
        ListView lv = NewsListView.getListView(listView);
        // Nothing is counted without an adapter, a list, or visible rows.
        if (adapter == null || lv == null || visibleItemCount <= 0) {
            return;
        }
        // List positions count the header views; the adapter's don't.
        int headers = lv.getHeaderViewsCount();
        // Example: with 1 header, firstVisibleItem 0 and 5 visible rows, first is 0 and last is
        // min(count, 4), so adapter rows 0 to 3 are counted.
        int first = Math.max(0, firstVisibleItem - headers);
        // last is exclusive and is capped by the adapter count, so footer rows are never counted.
        int last = Math.min(adapter.getCount(), firstVisibleItem + visibleItemCount - headers);
        if (last > first) {
            NewsListView.countDisplayedNewsOf(listView, first, last);
            // The furthest position only grows; scrolling back up never lowers it.
            if (last - 1 > NewsListView.readLastReachedPosition(listView)) {
                NewsListView.setLastReachedPosition(listView, last - 1);
            }
        }
        if (listView.hasStickyDateHeader) {
            NewsListView.updateHeader(listView);
        }
    }
}
