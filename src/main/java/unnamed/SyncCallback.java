package unnamed;

/**
 * Told, on the handler's thread, when a FavoriteSyncTask has ended. A cancelled task tells nothing.
 */
public interface SyncCallback {

    /**
     * false means the sync failed. A cancelled task never calls this, so nothing should wait on
     * it.
     */
    void onSyncFinished(boolean success);
}
