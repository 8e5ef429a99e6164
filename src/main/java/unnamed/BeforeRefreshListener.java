package unnamed;

/**
 * Told by NewsListView when the user pulls the list to refresh, before the reload starts.
 */
public interface BeforeRefreshListener {

    /**
     * Runs before the reload begins, not after it completes.
     */
    void onBeforeRefresh();
}
