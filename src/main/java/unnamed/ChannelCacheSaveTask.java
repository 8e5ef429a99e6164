/*
 * Writes the owner's channel cache through the current user's cache store on a background thread,
 * then clears its dirty flag. ChannelNewsList.saveToCache starts no further save until that flag
 * is set again.
 */
package unnamed;

import android.os.AsyncTask;

class ChannelCacheSaveTask extends AsyncTask<Void, Void, Void> {
    final ChannelNewsList owner;

    ChannelCacheSaveTask(ChannelNewsList owner) {
        this.owner = owner;
    }

    protected void onSaved(Void result) {
        super.onPostExecute(result);
    }

    protected Void saveCache(Void[] params) {
        NewsCacheStore cacheStore = AccountManager.getInstance().currentUserData();
        if ((this.owner.cache != null) && (cacheStore != null)) {
            cacheStore.saveChannel(this.owner.cache);
            this.owner.cache.dirty = false;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveCache(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaved(result);
    }
}
