/*
 * Completes a MobileLoginTask for a ResultListener. With task code 0 and API code 0, it saves the
 * returned account, makes it current, registers a new NewsCacheStore keyed by the user id and
 * stores any channels, then reports success. A non-zero API code is still passed to onSuccess, and
 * a failed task reports its own code through onError.
 */
package unnamed;

import java.util.LinkedList;

final class LoginResultCallback implements TaskListener {
    final ResultListener listener;
    final String username;

    LoginResultCallback(String username, ResultListener listener) {
        this.username = username;
        this.listener = listener;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (task.getResult().getCode() == 0) {
            // Unchecked cast, so this callback may only be attached to MobileLoginTask.
            MobileLoginTask loginTask = (MobileLoginTask) task;
            int resultCode = loginTask.getApiResult().getCode();
            if (resultCode == 0) {
                Account account = loginTask.getUser();
                // API code 0 with no parsed account is reported as error -1, and onSuccess is
                // skipped.
                if (account == null) {
                    listener.onError(-1);
                    return;
                }
                account.password = username;
                account.save();
                AccountManager.getInstance().setAccount(account);
                NewsCacheStore mcache = new NewsCacheStore();
                mcache.channelId = account.userId;
                AccountManager.getInstance().putUserData(mcache);
                LinkedList<Channel> channels = loginTask.getChannels();
                if (channels != null) {
                    AccountManager.getInstance().currentUserData()
                            .setChannels(channels);
                }
            }
            listener.onSuccess(resultCode);
        } else {
            int resultCode = task.getResult().getCode();
            listener.onError(resultCode);
        }
    }

    @Override
    public void onCancel() {
    }
}
