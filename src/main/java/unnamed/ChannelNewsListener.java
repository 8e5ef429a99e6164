/*
 * Callback that receives a finished channel news request with its results.
 */
package unnamed;

public interface ChannelNewsListener {
    void onChannelNewsLoaded(ChannelNewsRequest request);
}
