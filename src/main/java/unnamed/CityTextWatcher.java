/*
 * Feeds each edit of the search box into the city adapter's filter. Its query runs off the main
 * thread, and when it completes it reaches the activity's filter listener.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * Filters the city list by the text typed in the search box.
 */
public class CityTextWatcher implements TextWatcher {

    final ResetCityActivity activity;

    public CityTextWatcher(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CityCursorAdapter adapter = ResetCityActivity.getCityCursorAdapter(activity);
        // The adapter can be absent before the list is set up; edits made then are not filtered.
        if (adapter != null) {
            adapter.getFilter().filter(s.toString(), ResetCityActivity.getFilterListener(activity));
        }
    }
}
