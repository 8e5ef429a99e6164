package unnamed;

/**
 * One row of a news list. data is the NewsItem drawn by the row's card. For the documents of a
 * NEWSLIST group, each document is a row of type NEWSLIST: index is its place in the group (0
 * shows the group title, rawTitle, above it) and rangeStart..rangeEnd are the group's rows. For
 * other rows, index is the document's place in the list's documents (the "index" NewsActivity
 * gets) and the range is the row itself.
 */
public class NewsListItem {
    /**
     * Until it is filled in, a row is of UNKNOWN type and drawn with the no-image news layout.
     */
    public DocType docType = DocType.UNKNOWN;
    public ItemDisplayType displayType = ItemDisplayType.NEWS_NO_IMAGE;
    public Object data;
    public int index;
    /** Group title of a NEWSLIST row, possibly "title##-#reason". */
    public String rawTitle;
    /** Summary text handed to NewsActivity. */
    public String description;
    public ItemStyle style;
    /** First row of the item's range (inclusive). */
    public int rangeStart;
    /** End of the item's range (exclusive). */
    public int rangeEnd;
}
