package unnamed;

/**
 * Events a NewsListFragment reports to its host. Type 0: the unread count changed (extra: a
 * Boolean, true when the unread messages were reset).
 */
public interface NewsListListener {

    /**
     * type selects the event, and the class of extra depends on the type.
     */
    void onListEvent(int type, Object extra);
}
