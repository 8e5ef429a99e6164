package unnamed;

/**
 * Told by NewsListView when a keyword search found nothing.
 */
public interface OnSearchErrorListener {

    /**
     * No details are passed, only that the search came back empty.
     */
    void onSearchError();
}
