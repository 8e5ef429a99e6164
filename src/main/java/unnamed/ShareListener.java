package unnamed;

/**
 * Hears how a post to Weibo ended: success, or the reason it failed.
 */
public interface ShareListener {
    /**
     * reason explains the outcome when success is false.
     */
    void onShareResult(boolean success, String reason);
}
