/*
 * Lists the channels of the category CategoryChannelListActivity holds and gives each row a button
 * that subscribes or unsubscribes that channel. The adapter keeps no copy of its own and reads the
 * activity's list on each call. A tap sends a channel/create or channel/delete request, and the
 * activity's responseCallback applies the result.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

import java.util.LinkedList;

/**
 * The channels of the category selected in CategoryChannelListActivity. Each row's button
 * subscribes the channel (channel/create) or, when the user has it, unsubscribes it
 * (channel/delete); the activity's response callback applies the result.
 */
public class CategoryChannelListAdapter extends BaseAdapter implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public CategoryChannelListAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private LinkedList<Channel> channels() {
        // Read anew on every call and may be null before loading, which getCount counts as zero
        // rows.
        return CategoryChannelListActivity.getChannels(activity);
    }

    @Override
    public int getCount() {
        LinkedList<Channel> channels = channels();
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(CategoryChannelListActivity.isNightMode(activity)
                    ? R.layout.category_channel_item_night : R.layout.category_channel_item, parent, false);
        }
        Channel channel = channels().get(position);
        ((TextView) row.findViewById(R.id.category_channel_name)).setText(channel.name);
        ((TextView) row.findViewById(R.id.category_channel_summary)).setText(channel.summary);
        TextView button = (TextView) row.findViewById(R.id.category_channel_subscribe);
        // The button state is asked of the activity on every bind.
        CategoryChannelListActivity.showSubscribeButtonState(activity, button,
                CategoryChannelListActivity.checkSubscribed(activity, channel));
        // The tag carries the row's channel to onClick, since one listener serves all rows.
        button.setTag(channel);
        button.setOnClickListener(this);
        return row;
    }

    /** The subscribe button of a row. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Channel)) {
            return;
        }
        Channel channel = (Channel) tag;
        // Decided by the state at tap time: a subscribed channel is deleted, any other one
        // created, each request carrying only this channel's id.
        if (CategoryChannelListActivity.checkSubscribed(activity, channel)) {
            DeleteChannelRequest request = new DeleteChannelRequest(activity.responseCallback);
            request.addChannel(channel.id);
            activity.addListener(request);
            request.execute();
        } else {
            CreateChannelRequest request = new CreateChannelRequest(activity.responseCallback);
            request.setChannelIds(new String[] {channel.id}, "categoryList");
            activity.addListener(request);
            request.execute();
        }
    }
}
