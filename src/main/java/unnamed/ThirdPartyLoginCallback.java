package unnamed;

import java.util.LinkedList;

/**
 * Result of the guest login started by ThirdPartyLoginManager. A guest account the server
 * returns is saved and made current, with the channels that came with it; the manager is then
 * told the code (0 for success).
 */
class ThirdPartyLoginCallback implements TaskListener {
    final ThirdPartyLoginManager manager;

    ThirdPartyLoginCallback(ThirdPartyLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The cast holds only because this listener is given to a GuestLoginTask alone.
        GuestLoginTask loginTask = (GuestLoginTask) task;
        if (!task.getResult().isSuccess()) {
            // -1 stands for a transport failure or a missing user. Other nonzero codes are the
            // server's own.
            manager.reportError(-1);
            return;
        }
        if (!loginTask.getApiResult().isSuccess()) {
            manager.reportError(loginTask.getApiResult().getCode());
            return;
        }
        Account user = loginTask.getUser();
        if (user == null) {
            manager.reportError(-1);
            return;
        }
        manager.account = user;
        // The account is saved before it is made current.
        user.save();
        AccountManager.getInstance().setAccount(user);
        LinkedList<Channel> channels = loginTask.getChannels();
        if (channels != null) {
            // The channels are stored under the new user's id, so that currentUserData can find
            // them after putUserData.
            NewsCacheStore store = new NewsCacheStore();
            store.channelId = user.userId;
            AccountManager.getInstance().putUserData(store);
            AccountManager.getInstance().currentUserData().setChannels(channels);
        }
        // 0 is reported only after the account and its channels are in place.
        FeatureFlags.record(FeatureKey.LOGIN);
        manager.reportError(0);
    }

    @Override
    public void onCancel() {
    }
}
