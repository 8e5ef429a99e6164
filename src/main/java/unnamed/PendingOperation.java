package unnamed;

/**
 * A request that could not be sent and is replayed at startup by PendingOperationRequest. One row
 * of the pending_operation table: _id, operation (path), request_url (url), post_params (body).
 */
public class PendingOperation {
    public long id;
    /** API path, e.g. "proxy/feedback". */
    public String path;
    /**
     * Stored in the request_url column; path holds only the API path.
     */
    public String url;
    /** Raw POST body; empty for a GET. */
    public String body;
}
