package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * The header of SearchChannelActivity's result list shows the typed word; a tap opens it (the
 * first result when that has the same name, else the word's keyword list).
 */
public class SearchHeaderClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public SearchHeaderClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null word marks a tap on the header, as opposed to a history word; "resultHeader"
        // names the source.
        SearchChannelActivity.open(activity, null, "resultHeader");
    }
}
