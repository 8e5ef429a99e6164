/*
 * Click handler for the auto-download time label: each click passes the owning
 * OfflineDownloadActivity to its static showTimePicker.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * The auto-download time label: opens the time picker.
 */
public class AutoDownloadClickListener implements View.OnClickListener {

    final OfflineDownloadActivity owner;

    public AutoDownloadClickListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        OfflineDownloadActivity.showTimePicker(owner);
    }
}
