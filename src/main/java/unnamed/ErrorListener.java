package unnamed;

/**
 * Told on the main thread when a queued request fails.
 */
public interface ErrorListener {
    /**
     * Runs on the main thread, so it may touch views but must not block.
     */
    void onErrorResponse(RequestError error);
}
