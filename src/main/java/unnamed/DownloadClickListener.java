/*
 * Dialog listener that starts AppUpdater's download whatever button was pressed; the forced-update
 * dialog attaches it to its only button.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    
    final AppUpdater owner;

    DownloadClickListener(AppUpdater owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	owner.startDownload();
    }
}
