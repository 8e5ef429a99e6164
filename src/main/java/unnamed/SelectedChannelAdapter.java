/*
 * Keeps its own copy of a channel list and shows each channel as a one-line text row, using the
 * channel's word when its name is empty.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels checked for a group, by name, in the grid above the channel list.
 */
public class SelectedChannelAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * A private copy, so later changes to the list passed to setChannels do not reach the grid.
     */
    private final ArrayList<Channel> channels = new ArrayList<Channel>();

    public SelectedChannelAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the contents, and null empties them; it does not call notifyDataSetChanged, so the
     * caller has to do that for the grid to redraw.
     */
    public void setChannels(List<Channel> list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a channel across setChannels.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The platform's simple_list_item_1 row, whose single TextView is android.R.id.text1.
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Channel channel = channels.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                TextUtils.isEmpty(channel.name) ? channel.word : channel.name);
        return view;
    }
}
