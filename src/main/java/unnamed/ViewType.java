package unnamed;

/**
 * Row kinds of the article page's list (CardViewHolder). The ordinal is the RecyclerView view
 * type, so the shared ViewHolderPool keeps each kind apart.
 */
public enum ViewType {
    /**
     * Reordering or inserting constants changes the view type numbers, so any code keyed by those
     * numbers must change with them.
     */
    WEB_VIEW,
    JOKE,
    COMMENT_HEADER,
    COMMENT,
    EMPTY,
    LOAD_MORE
}
