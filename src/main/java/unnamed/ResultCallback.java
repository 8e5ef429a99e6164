package unnamed;

/**
 * Told on the main thread with the parsed result of a queued request.
 */
public interface ResultCallback<T> {
    /**
     * Receives the parsed value. Errors are reported through a separate listener.
     */
    void onResponse(T response);
}
