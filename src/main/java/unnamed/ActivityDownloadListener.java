/*
 * Acts only on a finished UserInfoRequest while the offline page is still open. When both the
 * transport result and the API result report success, it takes the current user's channels from
 * AccountManager, rebuilds the page's channel list and redraws the adapter.
 */
package unnamed;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * The user's channels fetched for the offline page (when none were stored): the channel list is
 * rebuilt from them.
 */
public class ActivityDownloadListener implements TaskListener {

    final OfflineDownloadActivity owner;

    public ActivityDownloadListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (!(task instanceof UserInfoRequest) || owner.isFinishing()) {
            return;
        }
        UserInfoRequest request = (UserInfoRequest) task;
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            owner.subscribedChannels = AccountManager.getInstance().currentUserData().getChannels();
            OfflineDownloadActivity.refreshChannels(owner);
            owner.channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {
    }
}
