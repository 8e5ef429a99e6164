/*
 * Runs when the time dialog's button is pressed. It reads the picker, writes the time to the
 * application and to settings under offline_start_time, and refreshes the label. The alarm is
 * rescheduled only while auto download is on; with no picker nothing is saved.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * Confirming the auto-download time: it is saved, shown and the daily alarm moved to it.
 */
public class TimeConfirmListener implements DialogInterface.OnClickListener {

    final OfflineDownloadActivity owner;

    public TimeConfirmListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimePicker picker = OfflineDownloadActivity.getTimePicker(owner);
        if (picker == null) {
            return;
        }
        // Clearing focus first lets the picker take in a value still being edited before it is
        // read.
        picker.clearFocus();
        // This is the same format the dialog title uses, so 6 and 0 give 6:00.
        String time = String.format("%d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
        HipuApplication.getInstance().offlineStartTime = time;
        Settings2.putString("offline_start_time", time);
        OfflineDownloadActivity.updateAutoDownloadLabelFor(owner);
        if (HipuApplication.getInstance().offlineAutoDownload) {
            OfflineDownloadActivity.triggerReschedule(owner);
        }
    }
}
