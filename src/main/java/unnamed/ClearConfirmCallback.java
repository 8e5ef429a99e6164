package unnamed;

import com.wellatro.lrst.ui.message.MessageCenterFragmentActivity;

/**
 * Result of telling the server to clear the messages or notices. The local lists are already
 * cleared; only a failure is worth a word to the user.
 */
public class ClearConfirmCallback implements ResultListener {

    final MessageCenterFragmentActivity owner;

    public ClearConfirmCallback(MessageCenterFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int code) {
    }

    @Override
    public void onError(int code) {
        // The failure is logged with the server's code.
        Logger2.debug("MessageCenter", "clear messages failed: " + code);
    }
}
