/*
 * Binds cursor rows of the joke bookmark list. newView inflates the night or day row layout from
 * the inherited nightMode flag. bindView turns each row into a NewsItem, shows its summary and
 * date, and leaves the check mark to the base class's bindCheck.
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
 * Rows of the joke bookmarks (mode 10): the joke's text and the date.
 */
public class BookmarkCursorAdapter extends CursorListAdapter {

    public BookmarkCursorAdapter(Context context, Cursor c) {
        super(context, c, 10);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                nightMode ? R.layout.bookmark_joke_item_night : R.layout.bookmark_joke_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NewsItem item = DocDatabase.fromCursor(cursor);
        // A row that DocDatabase.fromCursor returns null for is skipped, and the view is not
        // changed.
        if (item == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.bm_item_summary)).setText(item.summary);
        ((TextView) view.findViewById(R.id.bm_item_date)).setText(item.date);
        bindCheck((ImageView) view.findViewById(R.id.bm_item_check), item);
    }
}
