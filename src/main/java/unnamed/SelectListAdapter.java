/*
 * Base for single-choice setting lists: a subclass decides which row is checked, while this class
 * maps positions to string resource ids, inflates a day or night row and sets its check mark.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

/**
 * Rows of a settings picker (FontSizeAdapter, ListDataAdapter): one label a row, the current
 * choice checked.
 */
public abstract class SelectListAdapter extends BaseAdapter {
    /**
     * owner is used only for its Context, to inflate rows and resolve labels.
     */
    final View owner;
    /**
     * String resource ids, one per row; position indexes this array directly, so its order is the
     * row order.
     */
    private final int[] labels;

    SelectListAdapter(View owner, int[] labels) {
        this.owner = owner;
        this.labels = labels;
    }

    /** Whether the row at position is the current choice. */
    abstract boolean isChecked(int position);

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved string, not the resource id.
        return owner.getContext().getString(labels[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Text and check mark are rebound on every call; an unchecked mark is made INVISIBLE rather
     * than GONE, so it keeps its space and the labels stay aligned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the layout it was inflated with; the night-mode flag is read only
        // when a new row is inflated.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(owner.getContext()).inflate(
                    HipuApplication.getInstance().nightMode ? R.layout.select_list_item_night : R.layout.select_list_item,
                    parent, false);
        }
        ((TextView) view.findViewById(R.id.select_item_text)).setText(labels[position]);
        ((ImageView) view.findViewById(R.id.select_item_check)).setVisibility(isChecked(position) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
