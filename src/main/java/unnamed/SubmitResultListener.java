/*
 * Receives the result of a CreateChannelRequest sent by RequestManager.subscribeChannels and
 * reports it to the caller's callback, which may be null. Code 0 with channels adds each channel
 * to the recent items and to the user's list, sets AccountManager.initialized and notifies cache
 * listeners. It then passes the code and the channels to the callback. Code 0 with no channels
 * shows a toast and reports code 2. Any other code is passed through unchanged.
 */
package unnamed;

import com.wellatro.lrst.R;

import com.wellatro.lrst.HipuApplication;

import java.util.LinkedList;

class SubmitResultListener implements TaskListener {

    final ChannelSubscribeCallback callback;
    final RequestManager manager;

    SubmitResultListener(RequestManager manager, ChannelSubscribeCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (task instanceof CreateChannelRequest) {
            CreateChannelRequest request = (CreateChannelRequest) task;
            // Only the API code is checked here, not the transport result as in the other
            // listeners.
            int code = request.getApiResult().getCode();

            if (code == 0) {
                LinkedList<Channel> channels = request.getChannels();

                if (channels != null && !channels.isEmpty()) {
                    for (Channel channel : channels) {
                        HipuApplication.getInstance().addRecentItem(channel.id);
                        AccountManager.getInstance().currentUserData().addChannel(channel);
                    }
                    // Set after every channel has been added, so the listeners notified next see
                    // the complete list.
                    AccountManager.getInstance().initialized = true;
                    manager.notifyListeners();

                    if (callback != null) {
                        Channel[] retChannels = new Channel[channels.size()];
                        channels.toArray(retChannels);
                        callback.onResult(code, retChannels);
                    }
                } else {
                    ToastUtils.showToastResId(R.string.not_enough_data, false);

                    if (callback != null) {
                        callback.onResult(2);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(code);
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
