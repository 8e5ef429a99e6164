/*
 * Reacts to a finished unbind task: success needs both the task and API results, and then token 0
 * is dropped from the stored account and saved.
 */
package unnamed;

import com.wellatro.lrst.R;

class UnbindListener implements TaskListener {

    final SettingsFragment owner;

    UnbindListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish(Task task) {
        // Other task types are ignored entirely.
        if (task instanceof NoOpTask) {
            NoOpTask unbindTask = (NoOpTask) task;
            if(unbindTask.getResult().isSuccess() && unbindTask.getApiResult().isSuccess()) {
                ToastUtils.showToastResId(R.string.unbind_success, true);
                Account user = AccountManager.getInstance().getAccount();
                user.removeToken(0);
                user.save();
            } else {
                ToastUtils.showToastResId(R.string.signoff_failure, false);
            }

            // Reported for every NoOpTask finish, whether it succeeded or not.
            StatEvents.reportKeyValueEvent(owner.getActivity(), "unbind3rdParty", "src", "sina");

        }
    }

}
