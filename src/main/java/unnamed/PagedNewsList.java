/*
 * News list whose pages come from the local DocDatabase instead of the server. fetchNextPage runs
 * a PagedNewsListFetchTask, guarded by its own loading2 flag rather than the inherited loading.
 * That task appends results and notifies listeners. The inherited server path does nothing here.
 */
package unnamed;

import java.util.LinkedList;

public class PagedNewsList extends NewsListBase {
    final String channelId;
    boolean loading2 = false;

    private int offset;
    /**
     * Passed to each database query together with start and count.
     */
    int initialSize;

    public PagedNewsList(String channelId, int offset, int initialSize) {
        this.channelId = channelId;
        this.offset = offset;
        this.initialSize = initialSize;
    }

    // pages are read from the local database in fetchNextPage
    @Override
    protected void fetchPage(int start, int count, boolean polling) {
    }

    @Override
    protected void onFetchResult(Task task) {
    }

    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        this.items = new LinkedList<>();
        fetchNextPage();
    }

    @Override
    public boolean fetchNextPage() {
        if ((!this.endReached) && (!this.loading2))
        {
            if (this.items != null)
                this.loadedCount = this.items.size();
            else
                this.loadedCount = 0;
            Logger2.debug(LOG_TAG, "fetch next page news list called");
            this.loading2 = true;
            PagedNewsListFetchTask task = new PagedNewsListFetchTask(this);
            // The first page takes offset extra rows; offset 10 reads 40 items from position 0.
            // Later pages read pageSize items from the current count.
            if (loadedCount == 0) {
                task.execute(new Integer[]{this.loadedCount, offset + pageSize});
            } else {

                task.execute(new Integer[]{this.loadedCount, pageSize});
            }

            return true;
        }
        return false;
    }
}
