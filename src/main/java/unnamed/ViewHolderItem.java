package unnamed;

/**
 * One row of the article page's list: its kind and what it shows (CardData for WEB_VIEW, a
 * Comment for COMMENT, a title for COMMENT_HEADER, the NewsItem for JOKE).
 */
public class ViewHolderItem {
    public ViewType type;
    /**
     * The type of data depends on type; a reader must cast it to match. An EMPTY or LOAD_MORE row
     * shows no data.
     */
    public Object data;

    public ViewHolderItem(ViewType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
