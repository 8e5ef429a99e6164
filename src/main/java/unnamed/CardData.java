package unnamed;

/**
 * What the article's web view card is bound to: the page template, the news, where it was opened
 * from, and whether the HTML is to be loaded again. NewsWebCard.bind compares instances, so each
 * list gets its own.
 */
public class CardData {
    public String template;
    public NewsItem newsItem;
    public String channelId;
    public String channelName;
    public boolean reload;
    public boolean hasComments;

    /**
     * Overwrites every field. reload and hasComments are set on each call and are never kept from
     * a previous bind.
     */
    public void bindNews(NewsItem news, String template, String channelId, String channelName,
            boolean reload, boolean hasComments) {
        this.newsItem = news;
        this.template = template;
        this.channelId = channelId;
        this.channelName = channelName;
        this.reload = reload;
        this.hasComments = hasComments;
    }
}
