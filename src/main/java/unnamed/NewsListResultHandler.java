/*
 * Filters a successful channel response in place before the list applies it. Null entries and
 * items lacking a docId are dropped. So are news items whose docId hash appears in
 * AccountManager.deletedDocIds. For a later page, items whose docId is already held are removed
 * too.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import java.util.ArrayList;
import java.util.List;

class NewsListResultHandler implements ChannelNewsListener {
    final NewsListBase owner;

    NewsListResultHandler(NewsListBase owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelNewsLoaded(ChannelNewsRequest request) {
        if (request.getApiResult().isSuccess()) {
            List<NewsItem> newsList = request.getNewsList();
            // An empty list needs no filtering, and the logging at the end is skipped.
            if ((newsList == null) || (newsList.size() < 1)) {
                Logger2.debug(NewsListBase.LOG_TAG, "empty result. mStart =" + this.owner.startPos);
                return;
            }
            ArrayList<Integer> filteredDocHashes = AccountManager.getInstance().deletedDocIds;
            HipuApplication.getInstance().getApplicationContext();
            int i = 0;
            while (i < newsList.size()) {
                NewsItem item = newsList.get(i);
                if ((item != null) && (item.docId != null)) {
                    // skip news whose id hash is in the filter list
                    if ((item.docType == DocType.NEWS) && (filteredDocHashes.contains(item.docId.hashCode()))) {
                        newsList.remove(i);
                        // Stepping back after each removal rechecks the shifted item; removing
                        // index 2 of 5 checks index 2 again.
                        i--;
                    }
                } else {
                    newsList.remove(i);
                    i--;
                }
                i++;
            }

            // A first page replaces the whole list, so duplicates matter only when appending.
            if (this.owner.startPos != 0)
                NewsListBase.removeDuplicates(this.owner.items, newsList);
            Logger2.debug(NewsListBase.LOG_TAG, "has result. mStart =" + this.owner.startPos + " mEndPos = " + this.owner.loadedCount);
        }
    }
}
