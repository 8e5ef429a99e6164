/*
 * Reads one page of a channel's documents from DocDatabase in the background and applies it on the
 * main thread. A null or empty page sets endReached and notifies nobody. A page from position 0
 * replaces the owner's items, and later pages are appended. Listeners are then told the page's
 * start position.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class PagedNewsListFetchTask extends AsyncTask<Integer, Void, Void> {
    final PagedNewsList owner;
    LinkedList<NewsItem> results = null;
    int startPos = 0;
    int count = NewsListBase.pageSize;

    PagedNewsListFetchTask(PagedNewsList owner) {
        this.owner = owner;
    }

    protected Void loadPage(Integer[] params) {
        this.startPos = params[0];
        this.count = params[1];
        this.results = DocDatabase.queryDocs(this.owner.channelId, this.startPos,
                this.count, this.owner.initialSize);
        return null;
    }

    protected void onPageLoaded(Void result) {
        // Cleared first so a listener can ask for the next page from inside its callback.
        this.owner.loading2 = false;
        this.owner.startPos = this.startPos;
        if ((this.results == null) || (this.results.isEmpty())) {
            this.owner.endReached = true;
        } else {
            if (this.startPos == 0) {
                // Clearing happens only when results arrived, so an empty first page keeps the old
                // items.
                this.owner.items.clear();
            }
            this.owner.items.addAll(this.results);
            this.owner.loadedCount = this.owner.items.size();
        }
        if ((this.results != null) && (!this.results.isEmpty())) {
            this.owner.notifyListeners(this.owner.startPos, true, -1);
        }

        this.results = null;
        return;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return loadPage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onPageLoaded(result);
    }
}
