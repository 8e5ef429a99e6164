package unnamed;

import android.widget.ListView;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * Run a few seconds after a NewsListView got its source: counts the news rows on screen by then,
 * which no scroll has counted yet.
 */
public class DelayedInitTask implements Runnable {
    final NewsListView listView;

    public DelayedInitTask(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        ListView lv = NewsListView.getListView(listView);
        NewsListAdapter adapter = NewsListView.getAdapter(listView);
        // No children means nothing has been laid out yet, so nothing is counted.
        if (listView.detached || lv == null || adapter == null || lv.getChildCount() == 0) {
            return;
        }
        int headers = lv.getHeaderViewsCount();
        // With one header, first visible 0 and last visible 5, rows 0 to 4 are counted. Clamping
        // to getCount keeps footers out.
        int first = Math.max(0, lv.getFirstVisiblePosition() - headers);
        int last = Math.min(adapter.getCount(), lv.getLastVisiblePosition() + 1 - headers);
        if (last > first) {
            NewsListView.countDisplayedNewsOf(listView, first, last);
        }
    }
}
