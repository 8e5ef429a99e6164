/*
 * Positive button of the offline download screen's mobile-network warning: closes the dialog, then
 * calls startOrCancelDownload to begin the download.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * "Start" in the mobile-network warning: the download starts anyway.
 */
public class StartDownloadListener implements DialogInterface.OnClickListener {

    final OfflineDownloadActivity owner;

    public StartDownloadListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.startOrCancelDownload();
    }
}
