/*
 * News list for a keyword query within a channel, narrowed by category, locale and source. Each
 * page is a keyword ChannelNewsRequest. Its callback copies the channel name, type and image into
 * the header, footer and banner fields returned by the getters.
 */
package unnamed;

import java.util.LinkedList;

public class DetailNewsList extends NewsListBase {
    private boolean cacheOnly = false;
    private ChannelNewsListener callback = new DetailNewsListCallback(this);
    private String category = null;
    private String channelId = null;
    String footerText;
    String headerText;
    private String keyword = null;
    private String locale = null;
    String bannerUrl;
    private String source = null;

    public DetailNewsList(String channelId, String category, String locale, String source, String keyword) {
        this.channelId = channelId;
        this.locale = locale;
        this.category = category;
        this.source = source;
        this.keyword = keyword;
    }

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        ChannelNewsRequest request = new ChannelNewsRequest(this.apiListener);
        request.setListener(this.callback);
        // The range ends at start + count, e.g. start 30 and count 30 ask for 30 to 60.
        request.requestByKeyword(this.channelId, this.keyword, this.category, this.locale, this.source, start, start + count, true, true, polling, this.cacheOnly);
        request.execute();
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public String getFooterText() {
        return this.footerText;
    }

    public String getHeaderText() {
        return this.headerText;
    }

    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        this.items = list;
        // A fetch starts only for a null or empty list. A non-empty list is kept as is, and
        // loadedCount is left unchanged.
        if ((this.items == null) || (this.items.size() < 1))
            fetchRange(0, pageSize, false);
    }
}
