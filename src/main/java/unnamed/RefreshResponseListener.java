/*
 * Handles the end of a UserInfoRequest started by RequestManager.refreshIfNeeded. On success it
 * copies per-channel state from the cached list onto the fresh list and replaces the cached list.
 * It then saves the list through UpdateCacheTask and notifies cache listeners. On failure it asks
 * the manager to retry, which stops once the retry count runs out.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import java.util.LinkedList;
import java.util.List;

class RefreshResponseListener implements TaskListener {

    final RequestManager manager;

    RefreshResponseListener(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (task instanceof UserInfoRequest) {
            // Cleared on both outcomes before anything else, so the retry in refreshIfNeeded is
            // not blocked as still in flight.
            manager.requesting = false;
            UserInfoRequest request = (UserInfoRequest) task;

            if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
                FeatureFlags.record(FeatureKey.CHN_LIST_UPDATE);
                AccountManager.getInstance().initialized = false;
                // A success restores the full retry budget for later refreshes.
                manager.retryCount = 4;
                LinkedList<Channel> channels = request.getChannels();

                if (channels != null) {
                    // State is copied onto channels with matching ids before the stored list is
                    // cleared and replaced below. Channels without a cached match keep the state
                    // they were parsed with.
                    List<Channel> cachedChannels = manager.getCachedList();

                    for (Channel cached : cachedChannels) {

                        for (Channel channel : channels) {
                            if (cached.id.equals(channel.id)) {
                                channel.state = cached.state;
                            }
                        }
                    }
                    AccountManager.getInstance().currentUserData().getChannels().clear();
                    AccountManager.getInstance().currentUserData().setChannels(channels);
                    HipuApplication.getInstance().updateAvailable = true;
                    // Saving runs on a background thread after the in-memory list has been
                    // replaced.
                    new UpdateCacheTask(this).execute();
                }
                // Listeners are notified even when the response carried no channel list.
                manager.dispatchListeners();
            } else {
                manager.refreshIfNeeded();
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
