package unnamed;

/**
 * Failure of a queued request. networkResponse is set when the server answered (a status outside
 * 2xx, or a body the request could not parse).
 */
public class RequestError extends Exception {
    /**
     * Null when built from a cause; set only when the server's answer is at hand.
     */
    public final NetworkResponse networkResponse;

    public RequestError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public RequestError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
