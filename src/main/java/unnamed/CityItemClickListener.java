/*
 * Turns a tap on the city list into a city switch. The row at the tapped position is read back as
 * a cursor and turned into a CityItem. The keyboard is hidden, and then the city is submitted.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * A tap on a city switches the local channel to it.
 */
public class CityItemClickListener implements AdapterView.OnItemClickListener {

    final ResetCityActivity activity;

    public CityItemClickListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        // Anything but a cursor row is ignored, as is a row that fromCursor cannot turn into a
        // CityItem.
        if (!(row instanceof Cursor)) {
            return;
        }
        CityItem item = CityDatabase.fromCursor((Cursor) row);
        if (item != null) {
            ResetCityActivity.hideKeyboard(activity);
            ResetCityActivity.submitCity(activity, item);
        }
    }
}
