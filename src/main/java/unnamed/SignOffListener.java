/*
 * Handles a sign-off result: it hides the progress bar, logs out on success and always refreshes
 * the account row.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.R;

class SignOffListener implements LoginCallback {

    final SettingsFragment owner;

    SignOffListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onLoginResult(int code) {
        owner.progressBar.setVisibility(View.GONE);
        if (owner.loginTask != null && code == 0) {
            Account.logout();
        } else if(code != -2){
            ToastUtils.showToastResId(R.string.signoff_failure, false);
        }
        owner.refreshAccountView();
    }
}
