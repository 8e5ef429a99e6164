/*
 * Draws SearchChannelActivity's result channels as rows without keeping a list of its own: the
 * count, each item and each row read the list again through getRecentChannels, so changes to that
 * list appear on the next notifyDataSetChanged. Each row carries its position as its tag for the
 * shared click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.search.SearchChannelActivity;

import java.util.LinkedList;

/**
 * The rows of SearchChannelActivity's result list: the channels found for the typed word. A tap
 * on a row opens the channel (the activity's HistoryClickListener).
 */
public class HistoryAdapter extends BaseAdapter {

    final SearchChannelActivity activity;

    public HistoryAdapter(SearchChannelActivity activity) {
        this.activity = activity;
    }

    /**
     * Read anew on each call rather than cached, so getCount and getView see the same current
     * list; a null list would make them throw.
     */
    private LinkedList<Channel> channels() {
        return SearchChannelActivity.getRecentChannels(activity);
    }

    @Override
    public int getCount() {
        return channels().size();
    }

    @Override
    public Object getItem(int position) {
        return channels().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id follows the slot, not the channel, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(SearchChannelActivity.isNight(activity)
                    ? R.layout.search_channel_result_night : R.layout.search_channel_result, parent, false);
        }
        Channel channel = channels().get(position);
        // The click listener reads this tag back to find the channel, so a recycled row must get
        // its new position here; the listener is set again on every bind.
        row.setTag(position);
        row.setOnClickListener(SearchChannelActivity.getHistoryClickListener(activity));
        ((TextView) row.findViewById(R.id.result_name)).setText(channel.name);
        ((TextView) row.findViewById(R.id.result_summary)).setText(channel.summary);
        return row;
    }
}
