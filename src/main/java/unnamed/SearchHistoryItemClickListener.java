package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * A word of SearchChannelActivity's search history: a tap opens it again.
 */
public class SearchHistoryItemClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;
    final String word;

    public SearchHistoryItemClickListener(SearchChannelActivity activity, String word) {
        this.activity = activity;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        // The word goes back unchanged, with "history" as its source.
        SearchChannelActivity.open(activity, word, "history");
    }
}
