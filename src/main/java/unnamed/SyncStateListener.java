package unnamed;

/**
 * Told when LocalDBListFragment enters or leaves edit (sync) mode.
 */
public interface SyncStateListener {

    /**
     * Called after the mode has changed, with no argument, so listeners read the new state from
     * the fragment.
     */
    void onStateChanged();
}
