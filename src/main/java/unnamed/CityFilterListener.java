package unnamed;

import android.widget.Filter;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * After the city list was filtered, shows the clear button only while there is text to clear.
 */
public class CityFilterListener implements Filter.FilterListener {

    final ResetCityActivity activity;

    public CityFilterListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterComplete(int count) {
        // Reads the box rather than count, so the button follows the text even when no city
        // matched.
        boolean hasText = ResetCityActivity.getSearchInput(activity).getText().length() > 0;
        ResetCityActivity.getClearButton(activity).setVisibility(hasText ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
