package unnamed;

/**
 * The screen around a NewsListView: shows whether the list is loading or empty, and a status
 * message such as the number of new items.
 */
public interface StatusListener {

    void setLoading(boolean loading);

    /**
     * Loading and empty are set separately; both may be true at once.
     */
    void setEmpty(boolean empty);

    void showMessage(String message);
}
