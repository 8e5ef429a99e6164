/*
 * Loads a channel's cached news off the main thread, then shows it or starts a server fetch on the
 * main thread. loadCache runs through doInBackground and may replace the owner's cache with a
 * stored channel. applyCache then reads that same field in onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class ChannelCacheLoadTask extends AsyncTask<Void, Void, Void> {
    final ChannelNewsList owner;

    ChannelCacheLoadTask(ChannelNewsList owner) {
        this.owner = owner;
    }

    protected void applyCache(Void result) {
        AccountManager.getInstance().addRecentDoc(this.owner.cache);
        // With at least one cached item, the owner adopts the cache's own list object, so later
        // edits to owner.items also change the cache.
        if ((this.owner.cache.items != null) && (this.owner.cache.items.size() >= 1)) {
            this.owner.items = this.owner.cache.items;
            this.owner.loadedCount = this.owner.items.size();
            if (this.owner.items.size() < 1)
                this.owner.fetchPage(0, NewsListBase.pageSize, false);
            else if (this.owner.cache.needsRefresh())
                this.owner.fetchPage(0, NewsListBase.pageSize, true);
            if (this.owner.items.size() > 0)
                this.owner.postRefresh();
            return;
        }
        // An empty cache gets a fresh list shared by owner and cache, and the first 50 items are
        // requested from the server.
        this.owner.items = new LinkedList<>();
        this.owner.cache.items = this.owner.items;
        this.owner.fetchRange(0, 50, false);
    }

    protected Void loadCache(Void[] params) {
        Channel channel = AccountManager.getInstance().findDocAnywhere(this.owner.channelId);
        if (channel != null)
            this.owner.cache = channel;
        // Items are read from the user's store only when the found cache holds none.
        if ((this.owner.cache != null) && ((this.owner.cache.items == null) || (this.owner.cache.items.size() < 1)))
            AccountManager.getInstance().currentUserData().loadItems(this.owner.cache);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadCache(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyCache(result);
    }
}
