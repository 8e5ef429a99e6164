package unnamed;

/**
 * Told how a check started from the settings page goes: onLoginRefresh when the answer has
 * arrived, onLoginChanged when the check (and any dialog it opened) is over.
 */
public interface LoginStateListener {
    /**
     * Comes before onLoginChanged; a dialog opened by the check may still be showing.
     */
    public void onLoginRefresh();

    public void onLoginChanged();
}
