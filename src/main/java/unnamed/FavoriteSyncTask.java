package unnamed;

import android.os.Handler;

import java.util.LinkedList;

/**
 * Copies the user's liked documents from the server (interact/get-like) into the local favorites,
 * page by page from the newest. Mode 1 syncs news and mode 10 jokes. Runs on the thread it is
 * given; the result is posted through the handler. The time of the last full sync is kept per
 * mode.
 */
public class FavoriteSyncTask implements Runnable {
    private static final String TAG = FavoriteSyncTask.class.getSimpleName();
    static final int PAGE_SIZE = 50;

    private final Handler handler;
    private final SyncCallback callback;
    private final int mode;
    /**
     * cancel() writes this from another thread while the loop reads it, hence volatile.
     */
    private volatile boolean cancelled = false;
    /**
     * The request in flight, so cancel() can abort it. It is null between runs and once the loop
     * ends.
     */
    private volatile GetLikeRequest current;

    public FavoriteSyncTask(Handler handler, SyncCallback callback, int mode) {
        this.handler = handler;
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * The key is per mode, e.g. mode 10 reads "favorite_sync_time_10".
     */
    public static long getLastSyncTime(int mode) {
        return Settings2.getLong2("favorite_sync_time_" + mode);
    }

    /** Time 0 marks the mode as never synced. */
    public static void setSyncTime(long time, int mode) {
        Settings2.putLong("favorite_sync_time_" + mode, time);
    }

    public void cancel() {
        cancelled = true;
        GetLikeRequest request = current;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void run() {
        boolean success = true;
        // Pages hold documents older than the timestamp, so the first one starts from now.
        long timestamp = System.currentTimeMillis();
        while (!cancelled) {
            GetLikeRequest request = new GetLikeRequest(null);
            // Mode 10 asks for jokes and any other mode for news. The mode itself is also sent.
            request.setQueryParams(timestamp, PAGE_SIZE, mode == 10 ? "joke" : "news", false, mode);
            current = request;
            try {
                request.startRequest();
            } catch (TaskException e) {
                Logger2.warn(TAG, "get-like failed: " + e.getMessage());
                success = false;
                break;
            }
            if (!request.getApiResult().isSuccess()) {
                success = false;
                break;
            }
            LinkedList<DocRecord> likes = request.getLikeList();
            if (likes != null && !likes.isEmpty()) {
                DocDatabase.saveDocs(likes);
            }
            long next = request.getTimestamp();
            // A short page, or a timestamp that does not move back, is the last page.
            if (likes == null || likes.size() < PAGE_SIZE || next <= 0 || next >= timestamp) {
                break;
            }
            timestamp = next;
        }
        current = null;
        // A cancelled sync neither stores a time nor calls back, even though pages fetched so far
        // are already saved.
        if (cancelled) {
            return;
        }
        if (success) {
            // Only a sync that reached its last page without an error moves the stored time.
            setSyncTime(System.currentTimeMillis(), mode);
        }
        final boolean result = success;
        // The callback runs on the handler's thread, not on the thread running this task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSyncFinished(result);
            }
        });
    }
}
