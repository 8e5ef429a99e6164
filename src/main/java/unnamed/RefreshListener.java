package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * A pull on a NewsListView reloads its first page. When the list can't start a load (no source,
 * or one already running) the pull header closes again.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final NewsListView listView;

    public RefreshListener(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The before-listener runs ahead of the load, even when no load then starts.
        BeforeRefreshListener before = NewsListView.getBeforeRefreshListener(listView);
        if (before != null) {
            before.onBeforeRefresh();
        }
        NewsListBase dataSource = NewsListView.getDataSource(listView);
        // fetchRange returns false when no load could start. No load will then finish to close the
        // header, so it is closed here.
        if (dataSource == null || !dataSource.fetchRange(0, NewsListBase.pageSize, false)) {
            listView.onRefreshComplete();
            return;
        }
        // The last-reached mark is reset only once a fresh first page is actually loading.
        listView.resetLastReached();
        StatusListener status = NewsListView.getStatusListener(listView);
        if (status != null) {
            status.setLoading(true);
        }
    }
}
