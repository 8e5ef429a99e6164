/*
 * News list of hot items kept in memory on AccountManager.hotNews. setupList adopts a given list
 * or calls loadHotNews. loadHotNews notifies listeners at once when hot news is already held and
 * otherwise loads it through HotNewsLoadTask. saveToCache hands the current list object back to
 * AccountManager.
 */
package unnamed;

import java.util.LinkedList;

public class HotNewsList extends NewsListBase {
    static final String TAG = HotNewsList.class.getSimpleName();
    private ChannelNewsListener callback = new HotNewsListCallback(this);

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        ChannelNewsRequest request = new ChannelNewsRequest(this.apiListener);
        request.setListener(this.callback);
        request.requestHotChannel(start, start + count, true, true, polling);
        request.execute();
        Logger2.debug(TAG, "**Fetch Hot news api called");
    }

    public void loadHotNews() {
        this.items = AccountManager.getInstance().hotNews;
        if ((this.items == null) || (this.items.size() < 1)) {
            HotNewsLoadTask loadTask = new HotNewsLoadTask(this);
            Void[] noParams = new Void[0];
            loadTask.execute(noParams);
            return;
        }
        // Items already in memory are reported straight away as a success from position 0, with no
        // server call.
        notifyListeners(0, true, -1);
    }

    @Override
    protected void onFetchResult(Task task) {
        super.onFetchResult(task);
        Logger2.debug(TAG, "***Fetch hot news list completed.");
    }

    @Override
    public void saveToCache() {
        AccountManager.getInstance().hotNews = this.items;
    }

    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        this.items = list;
        if (this.items == null) {
            loadHotNews();
            return;
        }
        // Counting the supplied items makes the next page start after them.
        this.loadedCount = this.items.size();
    }
}
