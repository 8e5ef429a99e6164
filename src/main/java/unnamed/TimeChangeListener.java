/*
 * Retitles the activity's time dialog on every picker change, so the title always shows the time
 * being picked; nothing happens while the activity holds no dialog.
 */
package unnamed;

import android.widget.TimePicker;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * The auto-download time dialog's title follows the picked time, e.g. "7:05".
 */
public class TimeChangeListener implements TimePicker.OnTimeChangedListener {

    final OfflineDownloadActivity owner;

    public TimeChangeListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (owner.timeDialog != null) {
            // The hour is unpadded and the minutes are padded to two digits, so 19 and 30 give
            // 19:30.
            owner.timeDialog.setTitle(String.format("%d:%02d", hourOfDay, minute));
        }
    }
}
