package unnamed;

import java.util.Map;

/**
 * Raw answer to one request: status, body, headers (names case-insensitive) and the time the
 * network took, all attempts included (0 for an answer from the disk cache).
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    /**
     * Kept as given; names are case-insensitive only if the supplied map makes them so.
     */
    public final Map<String, String> headers;
    public final long networkTimeMs;

    /**
     * Nothing is copied; data and headers are shared with the caller.
     */
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }
}
