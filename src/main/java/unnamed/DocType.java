package unnamed;

/**
 * Kind of a list or content item. NewsItem.parse takes it from the item's "ctype" string, which
 * names a constant in lower case ("news", "newslist", "joke", "channels", "advertise",
 * "testing", "yes_no_question", "baike", "hot_search", "function"). An item without ctype is NEWS;
 * an unknown ctype is UNKNOWN.
 */
public enum DocType {
    /**
     * NEWS is also the kind of an item without ctype. DownloadAsyncTask fetches content only for
     * NEWS.
     */
    NEWS,
    NEWSLIST,
    JOKE,
    CHANNELS,
    ADVERTISE,
    TESTING,
    YES_NO_QUESTION,
    BAIKE,
    HOT_SEARCH,
    FUNCTION,
    UNKNOWN
}
