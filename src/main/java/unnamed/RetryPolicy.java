package unnamed;

/**
 * Timeouts and retries of one request. Each timeout retries with the timeout grown by
 * backoffMultiplier times itself, until maxNumRetries retries are used up. One instance per request.
 */
public class RetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /**
     * Returns when another attempt may be made, or throws error when none is left.
     */
    public void retry(RequestError error) throws RequestError {
        currentRetryCount++;
        // The timeout grows before the limit check. For example, 2500 ms with multiplier 1 becomes
        // 5000 ms, and the int cast drops any fraction.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        // With maxNumRetries 1, the first call returns and the second throws.
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
