package unnamed;

/**
 * Picks the requests RequestQueue.cancelAll cancels.
 */
public interface RequestFilter {
    /**
     * True cancels the request. It is asked once for each request in flight.
     */
    boolean apply(Request<?> request);
}
