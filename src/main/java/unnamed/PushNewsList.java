package unnamed;

import java.util.LinkedList;

/**
 * The pushed news (source type 13), newest first, from push/get-push. The first page is asked
 * for without bounds; later pages continue after the last docid already listed.
 */
public class PushNewsList extends NewsListBase {

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        GetPushRequest request = new GetPushRequest(this.apiListener);
        // For the first page (start 0) or an empty list no docid is sent, so the newest pushes
        // come.
        String lastDocid = null;
        if (start > 0 && this.items != null && !this.items.isEmpty()) {
            lastDocid = this.items.getLast().docId;
        }
        request.setQueryParams(null, lastDocid, count);
        request.execute();
    }

    /**
     * A page replaces the list from position 0 and is appended after it; an empty later page
     * marks the end.
     */
    @Override
    protected void onFetchResult(Task task) {
        GetPushRequest request = (GetPushRequest) task;
        if (!request.getApiResult().isSuccess()) {
            notifyListeners(startPos, false, -1);
            return;
        }
        responded = true;
        LinkedList<NewsItem> page = request.getNewsList();
        if (page == null) {
            page = new LinkedList<NewsItem>();
        }
        if (items == null) {
            items = new LinkedList<NewsItem>();
        }
        // A first page replaces the list, so a refresh does not duplicate items.
        if (startPos == 0) {
            items.clear();
        }
        items.addAll(page);
        loadedCount = items.size();
        total = request.getTotal();
        // The end is reached when total is met or a page comes back empty; e.g. 20 loaded of total
        // 20.
        endReached = loadedCount >= total || page.isEmpty();
        // An empty later page reports no change; a first page always does, even when empty, so the
        // list clears.
        notifyListeners(startPos, startPos == 0 || !page.isEmpty(), -1);
    }

    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        this.items = list;
        if ((this.items == null) || (this.items.size() < 1)) {
            fetchRange(0, pageSize, false);
        } else {
            this.loadedCount = this.items.size();
        }
    }
}
