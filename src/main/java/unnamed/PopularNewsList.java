package unnamed;

import java.util.LinkedList;

/**
 * The "best news" list (channel/best-news). Its items are kept in AccountManager.bestNews, which
 * saveBestNews writes to disk. Only this kind of list prefetches document content.
 */
public class PopularNewsList extends NewsListBase {

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        ChannelNewsRequest request = new ChannelNewsRequest(this.apiListener);
        request.setListener(this.responseListener);
        request.requestBestNews(start, start + count, true, true, polling, false);
        request.execute();
    }

    @Override
    public void saveToCache() {
        // Hands the live list to AccountManager; bestNewsDirty marks it for saveBestNews to write.
        AccountManager.getInstance().bestNews = this.items;
        AccountManager.getInstance().bestNewsDirty = true;
    }

    /**
     * Without a list, the stored best news is shown when there is any, else the first page is
     * fetched.
     */
    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        this.items = (list != null) ? list : AccountManager.getInstance().bestNews;
        // A null or empty list, whether given or stored, starts a fetch of the first page instead.
        if ((this.items == null) || (this.items.size() < 1)) {
            fetchRange(0, pageSize, false);
            return;
        }
        this.loadedCount = this.items.size();
        notifyListeners(0, true, -1);
    }
}
