/*
 * Handles a login result for ProfileFragment by first hiding the login spinner. A successful
 * result with a non-null accountTask refreshes the profile. When the user id differs from the one
 * noted at tap time, it first clears the local cache, starts a PushTask and schedules the
 * heartbeat.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.HipuApplication;

class ProfileSyncCallback implements SignOffCallback {

    final ProfileFragment owner;

    ProfileSyncCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(int rc) {
        this.owner.loginProgress.setVisibility(View.GONE);
        if (owner.accountTask != null && rc == 0) {
            Account account = AccountManager.getInstance().getAccount();

            if (account.userId != owner.accountId) {
                owner.accountId = account.userId;

                HipuApplication.getInstance().offlineSyncing = true;
                LocalCache.clear();
                new PushTask(null).start();

                HipuApplication.getInstance().scheduleHeartbeat();
            }

            owner.refreshProfile();
        } else if (rc != -2) {
            ToastUtils.showToastResId(2131296286, false);
        }
    }

}
