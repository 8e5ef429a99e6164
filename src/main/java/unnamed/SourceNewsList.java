package unnamed;

import java.util.LinkedList;

/**
 * News list of one source (publisher), from channel/news-list-for-source.
 */
public class SourceNewsList extends NewsListBase {
    private final String source;

    public SourceNewsList(String source) {
        this.source = source;
    }

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        ChannelNewsRequest request = new ChannelNewsRequest(this.apiListener);
        request.setListener(this.responseListener);
        // An end index is passed, not a count: start 20 with count 10 asks for 20 to 30.
        request.requestBySource(this.source, start, start + count, true, true, polling);
        request.execute();
    }

    /**
     * A given non-empty list is shown as it is; otherwise the first page is fetched.
     */
    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        // The given list is used as it is; it is not copied.
        this.items = list;
        if ((this.items == null) || (this.items.size() < 1)) {
            fetchRange(0, pageSize, false);
        } else {
            // A given list counts as loaded in full.
            this.loadedCount = this.items.size();
        }
    }
}
