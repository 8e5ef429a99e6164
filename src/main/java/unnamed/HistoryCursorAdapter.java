/*
 * Inflates a bookmark row in the day or night layout and fills it from the cursor's current
 * record, which DocDatabase turns into a NewsItem; the check mark is left to the base class's
 * bindCheck.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.R;

/**
 * Rows of news documents (the news favorites, mode 1, and the reading history): title, source and
 * date.
 */
public class HistoryCursorAdapter extends CursorListAdapter {

    public HistoryCursorAdapter(Context context, Cursor c) {
        super(context, c, 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // nightMode is read only when a row is inflated, so recycled rows keep the layout they
        // were made with.
        return LayoutInflater.from(context).inflate(
                nightMode ? R.layout.bookmark_list_item_night : R.layout.bookmark_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NewsItem item = DocDatabase.fromCursor(cursor);
        // A record that yields no item is skipped and the row's views are not touched.
        if (item == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.bm_item_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.bm_item_source)).setText(item.source);
        ((TextView) view.findViewById(R.id.bm_item_date)).setText(item.date);
        bindCheck((ImageView) view.findViewById(R.id.bm_item_check), item);
    }
}
