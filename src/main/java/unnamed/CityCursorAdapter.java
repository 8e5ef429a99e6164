/*
 * Binds rows of a CityDatabase cursor to name rows. The row layout is picked by the app's night
 * mode each time a row view is made. Android's filter calls runQueryOnBackgroundThread off the
 * main thread and swaps in the cursor it returns.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

/**
 * Lists the cities of a CityDatabase cursor by name. Filtering runs the database query again with
 * the typed text as the name prefix.
 */
public class CityCursorAdapter extends CursorAdapter {

    public CityCursorAdapter(Context context, Cursor cursor) {
        // false: the adapter does not requery the cursor by itself when its data changes.
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(HipuApplication.getInstance().nightMode
                ? R.layout.reset_city_item_night : R.layout.reset_city_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CityItem item = CityDatabase.fromCursor(cursor);
        TextView nameView = (TextView) view.findViewById(R.id.city_name);
        // fromCursor may give null, and the row then shows an empty name.
        nameView.setText(item == null ? "" : item.name);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint becomes the empty prefix, which lists every city.
        return CityDatabase.queryCities(constraint == null ? "" : constraint.toString());
    }
}
