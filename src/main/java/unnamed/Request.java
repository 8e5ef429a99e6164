package unnamed;

/**
 * One GET in the image/file queue. A worker thread fetches the URL and the subclass turns the bytes
 * into a T (parseNetworkResponse); the result goes to the subclass (deliverResponse) and a failure
 * to the ErrorListener, both on the main thread. The queue serves higher priority first, then in
 * order of arrival.
 */
public abstract class Request<T> implements Comparable<Request<?>> {
    private final String url;
    private final ErrorListener errorListener;
    /**
     * Defaults are a 2500 ms first timeout, one retry, and multiplier 1, so the timeout doubles:
     * 2500 ms, then 5000 ms.
     */
    private RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1f);
    private boolean shouldCache = true;
    /**
     * Volatile because cancel() may come from any thread while workers and the main thread read
     * the flag.
     */
    private volatile boolean canceled;
    private Object tag;
    /**
     * Set by RequestQueue.add from a rising counter; it breaks ties between equal priorities.
     */
    int sequence;

    /**
     * method 0 is GET, the only method the queue's requests use.
     */
    public Request(int method, String url, ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The URL is the cache key, so two requests for one URL share one entry.
     */
    public String getCacheKey() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * False skips the queue's cache both ways: no lookup before the fetch, no store after it.
     */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /**
     * Nothing is delivered for a cancelled request, whatever stage it is in.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(RequestError error) {
        // With a null listener the error is dropped.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<?> other) {
        if (getPriority() != other.getPriority()) {
            // The larger ordinal sorts first, so the order of Priority's constants decides which
            // request wins.
            return other.getPriority().ordinal() - getPriority().ordinal();
        }
        // At equal priority the lower sequence, which is the earlier add, comes first.
        return sequence - other.sequence;
    }
}
