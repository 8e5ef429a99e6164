package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * A tap on a row of SearchChannelActivity's result list (HistoryAdapter, the row's tag is its
 * position) opens that channel's list and keeps its name in the search history.
 */
public class HistoryClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public HistoryClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view whose tag is not an Integer is ignored.
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            java.util.LinkedList<Channel> channels = SearchChannelActivity.getRecentChannels(activity);
            // The list may have changed since the row was bound, so the position is checked
            // against it again.
            if (position >= 0 && position < channels.size()) {
                SearchChannelActivity.openResult(activity, channels.get(position));
            }
        }
    }
}
