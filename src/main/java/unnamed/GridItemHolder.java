package unnamed;

import android.widget.TextView;
import android.view.View;

/**
 * The views of one cell of the channel edit grid. contentView is the remove mark shown in edit
 * mode (tagged with its channel under R.id.listview_item_line_one); recentMarkView marks a channel
 * read lately, shown outside edit mode.
 */
public class GridItemHolder {
    public TextView nameView;
    /**
     * Its tag is reset to the channel on every bind.
     */
    public View contentView;
    /**
     * GONE in edit mode, so it takes no space there.
     */
    public View recentMarkView;
}
