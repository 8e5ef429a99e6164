/*
 * Hides the soft keyboard, then asks SearchChannelActivity to open, passing null and the source
 * label "searchButton".
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * The search button beside SearchChannelActivity's input opens the typed word.
 */
public class ActionClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public ActionClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.hideKeyboard(activity);
        SearchChannelActivity.open(activity, null, "searchButton");
    }
}
