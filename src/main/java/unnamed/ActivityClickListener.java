package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;

/**
 * A tap on a channel row of the offline page ticks or unticks that channel (the row's tag is its
 * index in channelItems). Ignored while a download runs.
 */
public class ActivityClickListener implements View.OnClickListener {

    final OfflineDownloadActivity owner;

    public ActivityClickListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        OfflineDownloadService service = OfflineDownloadActivity.getDownloadService(owner);
        // Ticks are locked while a download runs; when the service is not reachable (null),
        // toggling is allowed.
        if (service != null && service.isDownloading()) {
            return;
        }
        Object tag = v.getTag();
        // Rows without an Integer tag, or taps before channelItems is loaded, do nothing.
        if (!(tag instanceof Integer) || owner.channelItems == null) {
            return;
        }
        int index = (Integer) tag;
        if (index < 0 || index >= owner.channelItems.size()) {
            return;
        }
        OfflineChannel item = owner.channelItems.get(index);
        item.selected = !item.selected;
        // Every toggle resets progress, so a channel ticked again starts at 0.
        item.progress = 0;
        owner.channelAdapter.notifyDataSetChanged();
    }
}
