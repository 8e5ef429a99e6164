package unnamed;

import java.util.List;

/**
 * Read side of the offline download state kept by OfflineDataManager, for screens that only show
 * the overall progress.
 */
public class ConfigManager {

    private static ConfigManager instance;

    private ConfigManager() {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The overall progress in percent: the mean of the picked channels' progress, 0 when none is
     * picked. With only the "-999" all-channels entry that is its own (total) progress.
     */
    public int getProgress() {
        List<OfflineChannel> channels = OfflineDataManager.getInstance().getChannels();
        // The sum is taken under the OfflineDataManager instance lock, the same object whose
        // channels are read.
        synchronized (OfflineDataManager.getInstance()) {
            int sum = 0;
            int count = 0;
            for (OfflineChannel c : channels) {
                if (c.selected) {
                    sum += c.progress;
                    count++;
                }
            }
            // Integer division rounds down. Two picked channels at 50 and 75 give 62.
            return count == 0 ? 0 : sum / count;
        }
    }
}
