package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.widgets.FontSizeSelectListView;

/**
 * Rows of the font size picker: the four sizes in the order of HipuApplication.fontSize (0
 * smallest to 3 big), the current one checked, then a cancel row at position 4.
 */
public class FontSizeAdapter extends BaseAdapter {

    private static final int[] LABELS = {
        R.string.font_size_smallest, R.string.font_size_small, R.string.font_size_normal,
        R.string.font_size_big, R.string.cancel
    };

    final FontSizeSelectListView owner;

    public FontSizeAdapter(FontSizeSelectListView owner) {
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
        boolean checked = position == HipuApplication.getInstance().fontSize;
        ((ImageView) view.findViewById(R.id.select_item_check)).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
