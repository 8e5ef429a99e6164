/*
 * startSync hands this callback to AppUpdater, and a login change hides the spinner that startSync
 * showed.
 */
package unnamed;

class LoginListener implements LoginStateListener {

    final SettingsFragment owner;

    LoginListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onLoginRefresh() {
    }

    @Override
    public void onLoginChanged() {
        owner.setLoading(false);
    }

}
