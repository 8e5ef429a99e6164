package unnamed;

import java.util.List;

/**
 * What an offline download fetches: the channel ids ("-999" stands for every subscribed channel),
 * whether images are fetched too, and whether the daily alarm started it.
 */
public class DownloadRequest {
    public final boolean withImages;
    /**
     * May hold "-999" or "-998". DownloadAsyncTask treats both as every subscribed channel and
     * drops duplicate ids.
     */
    public final List<String> channelIds;
    public final boolean autoDownload;

    public DownloadRequest(boolean withImages, List<String> channelIds, boolean autoDownload) {
        this.withImages = withImages;
        this.channelIds = channelIds;
        this.autoDownload = autoDownload;
    }
}
