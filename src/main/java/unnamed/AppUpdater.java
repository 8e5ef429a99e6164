/*
 * Checks a server for a newer app release and offers to download it. checkUpdate sends a
 * ClientVersionRequest whose result goes to UpdateRequestCallback; that callback stores the reply
 * in updateInfo, compares versions through isVersionOlder and needsUpdate, and opens one of the
 * two dialogs. The dialog buttons reach startDownload through UpdateClickListener or
 * DownloadClickListener. updateInfo is shared state: the dialog and download methods read it, so
 * they only make sense after a successful check has filled it in.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.wellatro.lrst.HipuApplication;

public class AppUpdater {

    private static final String TAG = AppUpdater.class.getSimpleName();
	
    /**
     * Shared by both buttons of the optional-update dialog; it starts the download on the positive
     * button and then notifies callback.
     */
    DialogInterface.OnClickListener clickListener = new UpdateClickListener(this);
    ClientVersion updateInfo = null;
    /**
     * When false, the "already latest" and "request failed" toasts are skipped, but callback is
     * still notified.
     */
    boolean showErrors = true;

    Context context;
    LoginStateListener callback;
    /**
     * Receives the ClientVersionRequest outcome and writes updateInfo back into this object.
     */
    TaskListener requestCallback = new UpdateRequestCallback(this);

    public AppUpdater(Context context, LoginStateListener c, boolean showErrors) {
	this.context = context;
	this.callback = c;
	this.showErrors = showErrors;
    }

    public void checkUpdate() {
	new ClientVersionRequest(requestCallback).execute();
    }

    /**
     * Returns true only when the installed versionName is numerically lower than version,
     * comparing major, then minor, then patch. For example, installed "2.3.1 (beta)" against
     * "2.4.0" becomes "2.3.1" against "2.4.0"; the majors are equal and 3 < 4, so the result is
     * true. Equal versions, a newer installed version, or an unreadable package name all give
     * false.
     */
    final boolean isVersionOlder(String version) {
	String current = null;
	boolean result = false;

	try {
	    PackageInfo pInfo = context.getPackageManager().getPackageInfo(
		    context.getPackageName(), 0);
	    current = pInfo.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}

	if (current != null) {

	    // A "(" suffix is cut off only when it is not the first character, because of the > 0
	    // check. A string starting with "(" is left whole.
	    int leftIndex = current.indexOf("(");
	    if (leftIndex > 0) {
		current = current.substring(0, leftIndex).trim();
	    }

	    leftIndex = version.indexOf("(");
	    if (leftIndex > 0) {
		version = version.substring(0, leftIndex).trim();
	    }

	    String[] currentArr = new String[3];
	    String[] newArr = new String[3];

	    // At most three dot-separated parts are kept. Missing parts stay null, so "3" against
	    // "3.1" stops at the major comparison and returns false.
	    int idx = 0;
	    for (String s : current.split("\\.")) {
		currentArr[idx] = s;
		idx++;
		if (idx > 2) {
		    break;
		}
	    }

	    idx = 0;
	    for (String s : version.split("\\.")) {
		newArr[idx] = s;
		idx++;
		if (idx > 2) {
		    break;
		}
	    }

	    // Major and minor parts go through Integer.valueOf outside any try, so a non-numeric major
	    // or minor part throws NumberFormatException out of this method.
	    if (currentArr[0] != null && newArr[0] != null) {
		if (Integer.valueOf(currentArr[0]) < Integer.valueOf(newArr[0])) {
		    result = true;
		} else if (Integer.valueOf(currentArr[0]).equals(
			Integer.valueOf(newArr[0]))) {
		    if (currentArr[1] != null && newArr[1] != null) {
			if (Integer.valueOf(currentArr[1]) < Integer
				.valueOf(newArr[1])) {
			    result = true;
			} else if (Integer.valueOf(currentArr[1]).equals(
				Integer.valueOf(newArr[1]))) {
			    // Only the patch comparison is guarded, so a non-numeric patch part just leaves
			    // result false.
			    try {
				if (currentArr[2] != null && newArr[2] != null
					&& Integer.valueOf(currentArr[2]) < Integer
						.valueOf(newArr[2])) {

				    result = true;
				}
			    } catch (Exception e) {

			    }
			}
		    }
		}
	    }
	}

	return result;
    }

    /**
     * Expects updateInfo to be non-null. The message joins the formatted version line and the
     * server description with a newline.
     */
    final void showUpdateDialog() {

	AlertDialog.Builder alert = new AlertDialog.Builder(context);
	String msg = context.getString(R.string.new_version,
		updateInfo.version) + "\n" + updateInfo.description;
	alert.setTitle(R.string.new_version_found);
	alert.setMessage(msg);
	alert.setCancelable(true);
	alert.setNegativeButton(R.string.btn_cancel, clickListener);
	alert.setPositiveButton(R.string.btn_update, clickListener);

	// Any exception from showing the dialog is swallowed, so the dialog simply does not appear.
	try {
	    alert.create().show();
	} catch (Exception e) {

	}

    }

    /**
     * True when the installed version is below minVersionString. For example, installed 1.2.0 with
     * a minimum of 1.3 gives true, which selects the forced dialog.
     */
    final boolean needsUpdate(String minVersionString) {
	boolean result = false;

	result = isVersionOlder(minVersionString);

	return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void startDownload() {

	// Does nothing unless a check has stored an updateInfo that has a URL.
	if (updateInfo != null && updateInfo.downloadUrl != null) {

	    // Below Gingerbread, the URL is handed to whatever app handles a VIEW intent instead of
	    // DownloadManager.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(updateInfo.downloadUrl));
		context.startActivity(intent);
	    } else {

		DownloadManager dm = (DownloadManager) context
			.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(
			Uri.parse(updateInfo.downloadUrl));
		request.setTitle(context.getString(R.string.app_name));
		request.setDescription(context.getString(R.string.new_version,
			updateInfo.version));
		// Saves to the public Downloads folder as "lrst" plus the version plus ".apk", so
		// re-downloading the same version reuses the same name.
		request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "lrst"
			+ updateInfo.version + ".apk");

		request.setVisibleInDownloadsUi(true);
		// setNotificationVisibility is only called on API 11 and later.
		if (Build.VERSION.SDK_INT > 10) {
		    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		try {
		    long downloadId = dm.enqueue(request);
		    Logger2.debug(TAG, "download id =" + downloadId);

		    // remember the download id
		    HipuApplication app = HipuApplication.getInstance();
		    // The queued id is stored under "downloadId" in the "update_download" preferences,
		    // overwriting any earlier id.
		    SharedPreferences downloadState = app
			    .getSharedPreferences("update_download", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = downloadState.edit();
		    editor.putLong("downloadId", downloadId);
		    editor.commit();
		    ToastUtils.showToastResId(R.string.update_download_toast,
			    false);
		} catch (Exception e) {
		    // If enqueueing or saving the id throws, it falls back to opening the URL with a VIEW
		    // intent.
		    Intent intent = new Intent("android.intent.action.VIEW",
			    Uri.parse(updateInfo.downloadUrl));
		    context.startActivity(intent);
		}

	    }

	}
    }

    /**
     * Offers only a download button, handled by DownloadClickListener, which does not notify
     * callback. Like the other dialog, it needs updateInfo to be set.
     */
    final void showForceUpdateDialog() {
	String msg = context.getString(R.string.force_update_version, updateInfo.version);
	AlertDialog.Builder alert = new AlertDialog.Builder(context);
	alert.setTitle(R.string.update_app);
	alert.setMessage(msg);
	alert.setPositiveButton(R.string.download, new DownloadClickListener(this));

	alert.create().show();
    }
}
