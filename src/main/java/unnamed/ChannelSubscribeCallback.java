package unnamed;

/**
 * Result of RequestManager.subscribeChannels: code 0 with the channels subscribed, else the error
 * code and no channels.
 */
public interface ChannelSubscribeCallback {

    /**
     * Channels arrive as varargs; with none passed they are an empty array.
     */
    void onResult(int errorCode, Channel... channels);
}
