package unnamed;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.widgets.ImageLoadSelectListView;

/**
 * Rows of the image loading picker. Positions map to HipuApplication.loadingImageMode as
 * SettingsFragment stores them: 0 Wi-Fi only (mode 1), 1 no images (mode 0), 2 always (mode 2);
 * the current one is checked. Position 3 is cancel.
 */
public class ListDataAdapter extends SelectListAdapter {

    /**
     * -1 marks cancel; it never matches, as the mode is folded to 0, 1 or 2 first.
     */
    private static final int[] MODES = {1, 0, 2, -1};

    public ListDataAdapter(ImageLoadSelectListView owner) {
        super(owner, new int[] {
            R.string.wifi_load_image, R.string.load_image_none, R.string.load_image, R.string.cancel
        });
    }

    @Override
    boolean isChecked(int position) {
        // Any stored mode other than 0 and 2 shows as Wi-Fi only, as the settings row does.
        int mode = HipuApplication.getInstance().loadingImageMode;
        if (mode != 0 && mode != 2) {
            mode = 1;
        }
        // position must be below 4, the row count.
        return MODES[position] == mode;
    }
}
