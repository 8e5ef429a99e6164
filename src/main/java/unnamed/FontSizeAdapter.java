package unnamed;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.widgets.FontSizeSelectListView;

/**
 * Rows of the font size picker: the four sizes in the order of HipuApplication.fontSize (0
 * smallest to 3 big), the current one checked, then a cancel row at position 4.
 */
public class FontSizeAdapter extends SelectListAdapter {

    public FontSizeAdapter(FontSizeSelectListView owner) {
        // The string order must follow fontSize's values, because a row's position is compared
        // with fontSize.
        super(owner, new int[] {
            R.string.font_size_smallest, R.string.font_size_small, R.string.font_size_normal,
            R.string.font_size_big, R.string.cancel
        });
    }

    @Override
    boolean isChecked(int position) {
        // The cancel row at 4 is never checked while fontSize stays within 0 to 3.
        return position == HipuApplication.getInstance().fontSize;
    }
}
