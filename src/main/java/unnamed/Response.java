package unnamed;

/**
 * Outcome of parsing a request's answer: a result with the entry to cache (may be null), or an
 * error.
 */
public class Response<T> {
    public final T result;
    public final CacheEntry cacheEntry;
    public final RequestError error;

    private Response(T result, CacheEntry cacheEntry, RequestError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, CacheEntry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(RequestError error) {
        // An error never carries a cache entry, so nothing is stored for it.
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        // Success is decided by error alone, so a success may carry a null result.
        return error == null;
    }
}
