/*
 * A dialog button listener whose whole effect is to dismiss the dialog it belongs to; the owner
 * activity is kept but not called, so no download begins.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * "Cancel" in the mobile-network warning: no download is started.
 */
public class CancelDownloadListener implements DialogInterface.OnClickListener {

    final OfflineDownloadActivity owner;

    public CancelDownloadListener(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
