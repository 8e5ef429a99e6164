package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.widgets.ImageLoadSelectListView;

/**
 * Rows of the image loading picker. Positions map to HipuApplication.loadingImageMode as
 * SettingsFragment stores them: 0 Wi-Fi only (mode 1), 1 no images (mode 0), 2 always (mode 2);
 * the current one is checked. Position 3 is cancel.
 */
public class ListDataAdapter extends BaseAdapter {

    private static final int[] LABELS = {
        R.string.wifi_load_image, R.string.load_image_none, R.string.load_image, R.string.cancel
    };
    private static final int[] MODES = {1, 0, 2, -1};

    final ImageLoadSelectListView owner;

    public ListDataAdapter(ImageLoadSelectListView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return owner.getContext().getString(LABELS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(owner.getContext()).inflate(
                    HipuApplication.getInstance().nightMode ? R.layout.select_list_item_night : R.layout.select_list_item,
                    parent, false);
        }
        ((TextView) view.findViewById(R.id.select_item_text)).setText(LABELS[position]);
        // Any stored mode other than 0 and 2 shows as Wi-Fi only, as the settings row does.
        int mode = HipuApplication.getInstance().loadingImageMode;
        if (mode != 0 && mode != 2) {
            mode = 1;
        }
        boolean checked = MODES[position] == mode;
        ((ImageView) view.findViewById(R.id.select_item_check)).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
