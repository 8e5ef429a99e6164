/*
 * Shows a single-choice dialog of the image loading modes and, when a row is tapped, stores the
 * chosen mode and reports it. show builds the dialog with a fresh instance as its item listener,
 * and onClick handles every tap.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

/**
 * The image loading choice offered on "show_image_setting": Wi-Fi only (mode 1), no images
 * (mode 0) or always (mode 2), in the list order of the settings page. The choice is kept in
 * HipuApplication.loadingImageMode and the "loading_image" preference.
 */
public class ImageSettingDialog implements DialogInterface.OnClickListener {
    /**
     * Row position to stored mode: show looks up the current mode here, and onClick reads the mode
     * for the tapped row.
     */
    private static final int[] MODES = {1, 0, 2};

    final Activity activity;

    ImageSettingDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int current = HipuApplication.getInstance().loadingImageMode;
        // A current mode not in MODES leaves row 0 (Wi-Fi only) checked; for example, mode 2 is
        // found at index 2 and checks the last row.
        int checked = 0;
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == current) {
                checked = i;
            }
        }
        String[] items = new String[]{
                activity.getString(R.string.wifi_load_image),
                activity.getString(R.string.load_image_none),
                activity.getString(R.string.load_image)
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.image_setting_title)
                .setSingleChoiceItems(items, checked, new ImageSettingDialog(activity))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only list positions map to a mode. Tapping the mode already set writes and reports
        // nothing, but the dialog still closes.
        if (which >= 0 && which < MODES.length) {
            int mode = MODES[which];
            if (HipuApplication.getInstance().loadingImageMode != mode) {
                HipuApplication.getInstance().loadingImageMode = mode;
                Settings2.putInt("loading_image", mode);
                // The reported option is the row position, not the mode, so choosing no images
                // reports "1".
                StatEvents.reportKeyValueEvent(activity, "showImage", "option", String.valueOf(which));
            }
        }
        dialog.dismiss();
    }
}
