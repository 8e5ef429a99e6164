package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * The channels picked for offline download, with their selection and progress, kept in Settings2
 * under "offline_channels". Also tracks the running download so that it can be stopped.
 */
public class OfflineDataManager {
    private static final String TAG = OfflineDataManager.class.getSimpleName();
    private static final String KEY = "offline_channels";
    private static OfflineDataManager instance;

    private List<OfflineChannel> channels = new LinkedList<OfflineChannel>();
    private volatile DownloadAsyncTask runningTask;
    /**
     * volatile because these fields are read and written outside the lock.
     */
    private volatile boolean stopped = false;

    private OfflineDataManager() {
        // Storage is read once, when the singleton is created.
        load();
    }

    public static synchronized OfflineDataManager getInstance() {
        if (instance == null) {
            instance = new OfflineDataManager();
        }
        return instance;
    }

    private void load() {
        String json = Settings2.getString(KEY);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // id is required: a missing id throws, loading stops there, and entries read
                // before it are kept.
                OfflineChannel c = new OfflineChannel(o.getString("id"), o.optString("name"));
                // Missing fields default to false and 0, and a missing name to "".
                c.selected = o.optBoolean("selected");
                c.progress = o.optInt("progress");
                channels.add(c);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "bad stored offline channels: " + e.getMessage());
        }
    }

    /** Never null; empty until channels are set. */
    public synchronized List<OfflineChannel> getChannels() {
        // The live list itself is returned, not a copy.
        return channels;
    }

    /** Keeps the given list itself, so later changes to it and its entries show here. */
    public synchronized void setChannels(List<OfflineChannel> list) {
        channels = (list != null) ? list : new LinkedList<OfflineChannel>();
    }

    public synchronized OfflineChannel findChannel(String id) {
        for (OfflineChannel c : channels) {
            // A null id never matches, so findChannel(null) returns null.
            if (c.id != null && c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (OfflineChannel c : channels) {
                JSONObject o = new JSONObject();
                o.put("id", c.id);
                o.put("name", c.name);
                o.put("selected", c.selected);
                o.put("progress", c.progress);
                array.put(o);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "save offline channels failed: " + e.getMessage());
            // On failure nothing is written, so the copy stored earlier stays.
            return;
        }
        Settings2.putString(KEY, array.toString());
    }

    /** Cancels the running download; none starts until restart or reset. */
    public void stopAll() {
        stopped = true;
        // Read once into a local, so a concurrent setRunningTask cannot change it between the
        // check and the use.
        DownloadAsyncTask task = runningTask;
        if (task != null) {
            // This only sets a flag on the task.
            task.cancelled = true;
        }
    }

    public void restart() {
        stopped = false;
    }

    /** Forgets the stored channels, as after signing out. */
    public synchronized void reset() {
        channels = new LinkedList<OfflineChannel>();
        Settings2.putString(KEY, null);
        // A reset also lets downloads start again, like restart.
        stopped = false;
    }

    boolean isStopped() {
        return stopped;
    }

    void setRunningTask(DownloadAsyncTask task) {
        runningTask = task;
    }
}
