package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * Clears the search box; the text watcher then shows every city again.
 */
public class CityClearClickListener implements View.OnClickListener {

    final ResetCityActivity activity;

    public CityClearClickListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the text is cleared; the city list follows from the text watcher.
        ResetCityActivity.getSearchInput(activity).setText("");
    }
}
