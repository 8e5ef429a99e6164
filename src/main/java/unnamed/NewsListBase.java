/*
 * Shared paging state and logic for the news lists. fetchRange and refresh record the start
 * position, set loading and call the subclass's fetchPage. The request reports to
 * NewsListRequestListener, which clears loading and calls onFetchResult; the subclass callback
 * also passes the response through NewsListResultHandler for filtering. onFetchResult replaces or
 * extends items and tells each registered NewsListCallback. For PopularNewsList on high-end
 * devices, persistItems and applyBatchResult chain NewsPrefetchTask runs that fetch article bodies
 * ahead of time.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class NewsListBase {
    protected static final String LOG_TAG = NewsListBase.class.getSimpleName();
    /**
     * Public and static, so a change affects every list that reads it afterwards; requestCount
     * takes its value only at construction.
     */
    public static int pageSize = 30;
    protected TaskListener apiListener;
    /**
     * Number of items held after the last load; fetchNextPage uses it as the next page's start.
     */
    protected int loadedCount = 0;
    protected long lastFetchTime = 0L;
    protected LinkedList<NewsListCallback> listeners;
    /**
     * Set while a prefetch chain runs, so prefetchAfter starts no second task. It is volatile
     * because NewsPrefetchTask writes it from a background thread.
     */
    volatile boolean prefetching;
    /**
     * Set when a later page comes back empty. fetchRange then skips non-zero starts until a fetch
     * from 0 clears it.
     */
    protected boolean endReached = false;
    /**
     * Set by fetchRange and refresh, and cleared by NewsListRequestListener.onFinish for
     * non-content requests; while set, no new fetch starts.
     */
    protected boolean loading = false;
    protected int requestCount = pageSize;
    /**
     * True once a successful API result has been applied; reset before each fetch.
     */
    protected boolean responded = false;
    protected ChannelNewsListener responseListener = new NewsListResultHandler(this);
    /**
     * Start of the request in flight; 0 means a successful response replaces the whole list.
     */
    protected volatile int startPos = 0;
    /**
     * Fresh count for a first page or size of a later page; zero on a later page marks the end.
     */
    protected int total = 0;
    protected LinkedList<NewsItem> items = null;
    private String requestId;
    /**
     * While set, applyBatchResult chains no further prefetch.
     */
    private volatile boolean paused = false;

    public NewsListBase() {
        this.listeners = new LinkedList<>();
        this.prefetching = false;
        this.apiListener = new NewsListRequestListener(this);
    }

    /**
     * Merges prefetched article bodies into items with a matching docId, marking each as loaded.
     * Unless paused, it continues prefetching after the batch's last document. Each document takes
     * a linear scan, so 20 documents against 300 items cost up to 6000 comparisons; documents with
     * no match are ignored.
     */
    void applyBatchResult(DocContentRequest request) {
        // Cleared first so the chained prefetchAfter below can start a new task.
        this.prefetching = false;
        if ((request.getResult().isSuccess()) && (request.getApiResult().isSuccess())) {
            LinkedList<NewsItem> documents = request.getDocuments();
            LinkedList<NewsItem> currentItems = this.items;
            if ((documents != null) && (currentItems != null)) {
                Iterator<NewsItem> iterator = documents.iterator();
                while (iterator.hasNext()) {
                    NewsItem document = iterator.next();
                    for (int i = 0; i < currentItems.size(); i++) {
                        NewsItem item = currentItems.get(i);
                        if (!document.docId.equals(item.docId))
                            continue;
                        item.content = document.content;
                        item.contentLoaded = true;
                        item.contentMeta = document.contentMeta;
                        break;
                    }
                }
                if ((documents == null) || (documents.size() <= 0) || (this.paused))
                    return;
                prefetchAfter(documents.getLast().docId);
                return;
            }
        }
    }

    /**
     * Removes in place every incoming item whose docId already appears in existing, and returns
     * how many remain. For example, existing {a,b} and incoming {b,c,b} leave {c} and return 1. A
     * null or empty incoming returns 0, and an empty existing returns the incoming size.
     */
    static int removeDuplicates(List<NewsItem> existing, List<NewsItem> incoming) {
        if ((incoming != null) && (!incoming.isEmpty())) {
            if ((existing != null) && (!existing.isEmpty())) {
                HashSet<String> existingIds = new HashSet<>(existing.size());
                Iterator<NewsItem> iterator = existing.iterator();
                while (iterator.hasNext()) {
                    NewsItem item = iterator.next();
                    existingIds.add(item.docId);
                }
                for (int i = 0; i < incoming.size(); i++)
                    if (existingIds.contains(incoming.get(i).docId)) {
                        incoming.remove(i);
                        // Steps back so the item shifted into slot i is checked too.
                        i--;
                    }
                return incoming.size();
            }
            return incoming.size();
        }
        return 0;
    }

    /**
     * Starts a NewsPrefetchTask only for a PopularNewsList on a high-end device with no prefetch
     * running. A null lastDocId starts it whatever the network type; otherwise getNetworkType()
     * must return 1.
     */
    private void prefetchAfter(String lastDocId) {
        if ((this.prefetching) || (!HipuApplication.getInstance().isHighEndDevice()) || (!(this instanceof PopularNewsList))) {
            return;
        }

        if ((lastDocId == null) || (HipuApplication.getInstance().getNetworkType() == 1)) {
            this.prefetching = true;
            NewsPrefetchTask prefetchTask = new NewsPrefetchTask(this);
            String[] params = new String[1];
            params[0] = lastDocId;
            prefetchTask.execute(params);
            return;
        }

        // Otherwise the chain stops, and the cleared flag lets a later call start again.
        this.prefetching = false;
    }

    /**
     * Called by fetchRange and refresh to send a request for count items from start.
     */
    protected abstract void fetchPage(int start, int count, boolean polling);

    /**
     * Calls onNewsLoaded on each registered listener in order, skipping null entries.
     */
    protected void notifyListeners(int start, boolean success, int messageResId) {
        if (this.listeners != null) {
            Iterator<NewsListCallback> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                NewsListCallback listener = iterator.next();
                if (listener == null)
                    continue;
                listener.onNewsLoaded(start, success, messageResId);
            }
        }
        return;
    }

    protected void onError(Task task) {
    }

    /**
     * On API failure, listeners get a failure whose message is chosen by result code 44. On
     * success, start 0 replaces items and takes total from the fresh count. A later start appends
     * the page and takes total from its size.
     */
    protected void onFetchResult(Task task) {
        // DocContentRequest results never reach here, because NewsListRequestListener diverts them
        // first.
        ChannelNewsRequest request = (ChannelNewsRequest) task;
        this.requestId = request.getSearchHint();
        if (!request.getApiResult().isSuccess()) {
            Logger2.debug(LOG_TAG, "api failed. mStart =" + startPos);
            if (request.getApiResult().getCode() == 44)
                notifyListeners(startPos, false, 2131296714);

            else
                notifyListeners(startPos, false, -1);
        } else {
            responded = true;
            if (startPos == 0) {
                total = request.getFreshCount();
                if (items == null)
                    items = new LinkedList<>();
                else
                    items.clear();
                // items is cleared in place rather than replaced, so a channel cache sharing this
                // list sees the new contents.
                items.addAll(request.getNewsList());
            } else {
                List<NewsItem> newsList = request.getNewsList();
                if (newsList != null) {
                    total = newsList.size();
                    items.addAll(newsList);
                }
            }
            loadedCount = items.size();
            // An empty later page ends paging and is reported as a failure; an empty first page
            // still counts as success. For example, start 30 with 0 items sets endReached, while
            // start 0 with fresh count 0 does not.
            if ((total < 1) && (startPos != 0)) {
                endReached = true;
                Logger2.debug(LOG_TAG, "empty result. mStart =" + startPos);
                notifyListeners(startPos, false, -1);
            } else {
                endReached = false;
                notifyListeners(startPos, true, -1);
            }
        }
    }

    public void addListener(NewsListCallback listener) {
        this.listeners.add(listener);
    }

    public void onStart() {
    }

    /**
     * Hands the items to PrefetchManager and starts a prefetch chain with no last document. Lists
     * other than PopularNewsList, and low-end devices, are skipped.
     */
    public void persistItems() {
        if ((!HipuApplication.getInstance().isHighEndDevice()) || (!(this instanceof PopularNewsList)))
            return;

        PrefetchManager.getInstance().setItems(this.items, 0);
        prefetchAfter(null);
    }

    public void pauseLoading() {
        paused = true;
    }

    /**
     * Posting moves the listener calls onto the main thread, even after background work.
     */
    protected void postRefresh() {
        HipuApplication.getInstance().postToMainThread(new NewsListRefreshRunnable(this));
    }

    /**
     * Removes the first news or ad item with docId at the top level, or a matching summary inside
     * a news group. A top-level match ends the scan. A summary match ends only the inner scan, so
     * later items are still checked. Removing a news item or summary saves the cache.
     */
    public void removeItem(String docId) {
        if (!supportsPrefetch())
            return;
        if (items == null)
            return;
        boolean changed = false;
        int i = 0;
        while (i < items.size()) {
            NewsItem item = items.get(i);
            if ((item.docType == DocType.NEWS)
                    && (TextUtils.equals(item.docId, docId))) {
                items.remove(i);
                changed = true;
                break;
            }
            if (item.docType == DocType.NEWSLIST) {
                List summaries = item.newsGroup.getNewsItems();
                if (summaries != null) {
                    Iterator iterator = summaries.iterator();
                    while (iterator.hasNext()) {
                        NewsItem summary = (NewsItem) iterator.next();
                        if (TextUtils.equals(summary.docId, docId)) {
                            // The break right after removal keeps the iterator from advancing past
                            // a changed list.
                            summaries.remove(summary);
                            changed = true;
                            break;
                        }
                    }
                }
            } else {
                // removing an ad alone does not trigger a cache save
                if ((item.docType == DocType.ADVERTISE)
                        && (TextUtils.equals(item.docId, docId))) {
                    items.remove(i);
                    break;
                }
            }
            i++;
        }
        if (changed)
            saveToCache();

    }

    public void removeListener(NewsListCallback listener) {
        this.listeners.remove(listener);
    }

    public void resumeLoading() {
        paused = false;
    }

    /**
     * ChannelNewsList and HotNewsList override this logging-only default.
     */
    public void saveToCache() {
        Logger2.verbose(LOG_TAG, "**** save newslist to cache called");
    }

    protected boolean supportsPrefetch() {
        return true;
    }

    public abstract void setupList(NewsListCallback listener, LinkedList<NewsItem> list);

    /**
     * Updates the like state of the first news item or group summary with docId. With setDirectly
     * the count is set to likeCount. Otherwise liked flips and the count moves by one, e.g.
     * unliked with 5 becomes liked with 6. The scan stops at a null item or a top-level match.
     */
    public void updateItemStatus(String docId, int likeCount, boolean setDirectly) {
        if (this.items == null)
            return;
        int i = 0;
        while (i < this.items.size()) {
            NewsItem item = this.items.get(i);

            if (item == null) {
                return;
            }

            if ((item.docType == DocType.NEWS) && (TextUtils.equals(item.docId, docId))) {
                if (setDirectly) {
                    item.likeCount = likeCount;
                    return;
                }
                item.liked = (!item.liked);
                if (item.liked) {
                    item.likeCount = (1 + item.likeCount);
                    return;
                }
                item.likeCount = (-1 + item.likeCount);
                return;
            }

            if (item.docType == DocType.NEWSLIST) {
                List summaries = item.newsGroup.getNewsItems();
                if (summaries != null) {
                    Iterator iterator = summaries.iterator();
                    while (true) {
                        if (!iterator.hasNext())
                            break;
                        NewsItem summary = (NewsItem) iterator.next();
                        if (!TextUtils.equals(summary.docId, docId))
                            continue;
                        if (setDirectly) {
                            summary.likeCount = likeCount;
                            break;
                        }
                        summary.liked = (!summary.liked);
                        if (summary.liked) {
                            summary.likeCount = (1 + summary.likeCount);
                            break;
                        }
                        summary.likeCount = (-1 + summary.likeCount);
                        break;
                    }
                }
            }
            i++;
        }
    }

    /**
     * Requests pageSize items starting at the current item count, e.g. 60 held asks from 60. It
     * returns false without fetching once the end is reached or while loading.
     */
    public boolean fetchNextPage() {
        boolean ret = false;
        if ((!this.endReached) && (!this.loading)) {
            if (this.items != null) {
                this.loadedCount = this.items.size();
            } else {
                this.loadedCount = 0;
            }
            Logger2.debug(LOG_TAG, "fetch next page news list called. start=" + this.loadedCount);
            ret = fetchRange(this.loadedCount, pageSize, false);
        }

        return ret;
    }

    /**
     * Restarts from position 0 with count items and clears end and total state. It returns false
     * while a request is in flight.
     */
    public boolean refresh(int count) {
        boolean ret = false;
        Logger2.debug(LOG_TAG, "manually refresh List called, count =" + count);

        if (!this.loading) {
            this.endReached = false;
            this.total = 0;
            this.startPos = 0;
            this.requestCount = count;
            Logger2.debug(LOG_TAG, "manually refresh News List called, going to fetch from server.");
            this.responded = false;
            fetchPage(0, count, false);
            this.loading = true;
            ret = true;
        }
        return ret;
    }

    /**
     * Starts a fetch of count items at start unless one is in flight, and skips a non-zero start
     * once the end is reached. A start of 0 first resets endReached and total. refresh is passed
     * to fetchPage as its polling flag.
     */
    public boolean fetchRange(int start, int count, boolean refresh) {
        boolean ret = false;
        Logger2.debug(LOG_TAG, "fetch News List called, start =" + start);
        if (!this.loading) {
            if ((start == 0) || (!this.endReached)) {
                if (start == 0) {
                    this.endReached = false;
                    this.total = 0;
                }
                this.startPos = start;
                this.requestCount = count;
                Logger2.debug(LOG_TAG, "fetch News List called, going to fetch from server.");
                this.responded = false;
                fetchPage(start, count, refresh);
                ret = true;
                this.loading = true;
            }
            else Logger2.debug(LOG_TAG, "** start!=0 && mbNoMoreRecord = true, skip fetch News list");
        }

        return ret;
    }


    public String getRequestId() {
        return this.requestId;
    }

    public int getTotal() {
        return this.total;
    }

    /**
     * Never returns null: a missing list is created and kept, so later callers share it.
     */
    public LinkedList<NewsItem> getItems() {
        if (this.items == null) {
            this.items = new LinkedList<>();
        }

        return this.items;
    }

    public boolean isEmpty() {
        if ((this.items == null) || (this.items.size() < 1))
            return true;
        return false;
    }

    public boolean isEndReached() {
        return this.endReached;
    }

    /**
     * True from the start of a fetch until its response is handled.
     */
    public boolean isLoading() {
        return this.loading;
    }
}
