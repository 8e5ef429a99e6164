package unnamed;

/**
 * Told by a NewsListBase when a fetch it started has ended.
 */
public interface NewsListCallback {

    /**
     * @param start position the fetch started at (0 for a refresh)
     * @param success whether items came back
     * @param messageResId string resource to show on failure, or -1
     */
    void onNewsLoaded(int start, boolean success, int messageResId);
}
