package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * A suggested word of SearchChannelActivity (SearchSuggestAdapter, the row's tag is the word):
 * a tap opens it.
 */
public class SuggestClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public SuggestClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A row without a String tag is ignored; "suggest" is passed along as where the search was
        // opened from.
        if (tag instanceof String) {
            SearchChannelActivity.open(activity, (String) tag, "suggest");
        }
    }
}
