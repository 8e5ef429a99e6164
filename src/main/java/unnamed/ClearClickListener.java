package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * Empties SearchChannelActivity's input (its text watcher then brings back the suggestions).
 */
public class ClearClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public ClearClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the text is cleared; the watcher decides what the list shows next.
        SearchChannelActivity.getSearchInput(activity).setText("");
    }
}
