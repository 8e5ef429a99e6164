/*
 * News list for one channel, backed by a Channel cache object looked up through AccountManager.
 * setupList finds or creates that cache, then either adopts its items or loads them
 * asynchronously. fetchPage sends a ChannelNewsRequest whose response passes through
 * ChannelNewsListCallback, which stores the paging cursors. onFetchResult marks the cache
 * refreshed or updated, and saveToCache writes it in the background only while it is dirty.
 */
package unnamed;

import java.util.LinkedList;

public class ChannelNewsList extends NewsListBase {
    private boolean cacheOnly = false;
    private ChannelNewsListener callback = new ChannelNewsListCallback(this);
    String channelId = null;
    Channel cache = null;
    String nextCursor;
    String prevCursor;

    public ChannelNewsList(String channelId) {
        this.channelId = channelId;
    }

    public String getNextCursor() {
        return this.nextCursor;
    }

    public String getPrevCursor() {
        return this.prevCursor;
    }

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        // No request is sent for channel ids "g0" or "g1". Others pass the range as start and
        // start + count, e.g. start 30 and count 30 give 30 and 60.
        if ((!"g0".equals(this.channelId)) && (!"g1".equals(this.channelId))) {
            ChannelNewsRequest request = new ChannelNewsRequest(this.apiListener);
            request.setListener(this.callback);
            request.requestByChannel(this.channelId, start, start + count, true, true, polling, this.cacheOnly);
            request.execute();
        }
    }

    public void loadFromCache() {
        // Storage is read only when no items are held, so a list set up with items is not
        // overwritten.
        if ((this.items == null) || (this.items.size() < 1)) {
            ChannelCacheLoadTask loadTask = new ChannelCacheLoadTask(this);
            Void[] noParams = new Void[0];
            loadTask.execute(noParams);
        }
    }

    @Override
    protected void onFetchResult(Task task) {
        super.onFetchResult(task);
        // responded is set only when the base handler applied a successful API result. A fetch
        // from position 0 marks the cache refreshed, and every successful page marks it updated.
        if (this.responded) {
            if (this.cache == null) {
                return;
            }
            if (this.startPos == 0) {
                this.cache.markRefreshed();
            }
            this.cache.markUpdated();
        }
    }

    @Override
    public void saveToCache() {
        if ((this.cache != null) && (this.cache.dirty)) {
            ChannelCacheSaveTask saveTask = new ChannelCacheSaveTask(this);
            Void[] noParams = new Void[0];
            saveTask.execute(noParams);
        }
    }

    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        this.items = list;
        // An existing cache object wins. A new Channel is made only when none is found; it uses
        // the channel id as its id and adopts the supplied list.
        this.cache = AccountManager.getInstance().findDocAnywhere(this.channelId);
        if (this.cache == null) {
            Channel channel = new Channel();
            this.cache = channel;
            this.cache.channelId = this.channelId;
            this.cache.id = this.channelId;
            if (this.items != null)
                this.cache.items = this.items;
        }

        if (list == null) {
            loadFromCache();

        } else {
            // A non-null list is replaced by the cache's own list, so owner and cache keep one
            // shared object.
            this.items = this.cache.items;
            if (this.items != null) {
                this.loadedCount = this.items.size();
            } else {
                this.cache.items = new LinkedList<>();
                this.items = this.cache.items;
                this.loadedCount = 0;
            }
        }
        // Runs in both branches, before any asynchronous load finishes.
        AccountManager.getInstance().addRecentDoc(this.cache);
    }
}
