/*
 * Fills a HotNewsList from AccountManager's in-memory hot news, loading it from storage in the
 * background when empty. On the main thread, an empty result triggers a first-page fetch of
 * requestCount items. Otherwise listeners are refreshed, and an enabled HOT_NEWS flag adds a
 * polling fetch of pageSize items.
 */
package unnamed;

import android.os.AsyncTask;

class HotNewsLoadTask extends AsyncTask<Void, Void, Void> {
    final HotNewsList owner;

    HotNewsLoadTask(HotNewsList owner) {
        this.owner = owner;
    }

    protected void onLoaded(Void result) {
        if ((this.owner.items == null) || (this.owner.items.size() < 1)) {
            this.owner.fetchPage(0, this.owner.requestCount, false);
            return;
        }
        this.owner.postRefresh();
        if (FeatureFlags.isEnabled(FeatureKey.HOT_NEWS, false)) {
            Logger2.info(HotNewsList.TAG, "** auto triggle fetch hot news list happened");
            this.owner.fetchPage(0, NewsListBase.pageSize, true);
            return;
        }
    }

    protected Void loadInBackground(Void[] params) {
        this.owner.items = AccountManager.getInstance().hotNews;
        // Storage is read only when memory holds nothing; the owner then takes whatever
        // AccountManager.hotNews holds afterwards.
        if ((this.owner.items == null) || (this.owner.items.size() < 1)) {
            AccountManager.getInstance().loadHotNews();
            this.owner.items = AccountManager.getInstance().hotNews;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoaded(result);
    }
}
