/*
 * Backs a list that has at most one row, the recommended word, drawn in a reused or inflated
 * TextView and wired to a click listener set from outside.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.lrst.R;

/**
 * SearchChannelActivity's suggestions while the input is empty: the search word the home channel
 * it was opened from recommends (its search hint). A row's tag is its word.
 */
public class SearchSuggestAdapter extends BaseAdapter {

    /**
     * fromChannelId and fromChannelEdit are only held here; no method of this adapter reads them.
     */
    final String fromChannelId;
    final String recommendWord;
    final boolean fromChannelEdit;
    private View.OnClickListener clickListener;

    public SearchSuggestAdapter(String fromChannelId, String recommendWord, boolean fromChannelEdit) {
        this.fromChannelId = fromChannelId;
        this.recommendWord = recommendWord;
        this.fromChannelEdit = fromChannelEdit;
    }

    /**
     * getView attaches the listener each time it binds a row, so a listener set later reaches rows
     * only when they are drawn again.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty word gives no rows, so the other methods are only asked about position
        // 0.
        return TextUtils.isEmpty(recommendWord) ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return recommendWord;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggest_item, parent, false);
        }
        row.setText(recommendWord);
        // The tag carries the word so a shared click listener can tell what was tapped from the
        // view alone.
        row.setTag(recommendWord);
        row.setOnClickListener(clickListener);
        return row;
    }
}
