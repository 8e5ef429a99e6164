package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellatro.lrst.ui.navibar.ChannelGroupEditActivity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The channels of the group being edited in the old group editor, each with a check mark: a tap
 * takes a channel out of the group or puts it back. getGroup gives the group with the channels
 * still checked.
 */
public class ChannelEditAdapter extends BaseAdapter {

    private final Context context;
    private final ChannelGroupEditActivity activity;
    private final ChannelGroup group;
    private final ArrayList<Channel> rows = new ArrayList<Channel>();
    /**
     * Always a subset of rows. Membership uses the channels' equals.
     */
    private final ArrayList<Channel> removed = new ArrayList<Channel>();

    public ChannelEditAdapter(Context context, ChannelGroupEditActivity activity, ChannelGroup group) {
        this.context = context;
        this.activity = activity;
        this.group = group;
        if (group != null && group.channels != null) {
            rows.addAll(group.channels);
        }
    }

    /** The edited group: the original id and name, with the channels still checked. */
    public ChannelGroup getGroup() {
        if (group == null) {
            return null;
        }
        // A new group is built, so the group passed in is left unchanged. The kept channels stay
        // in row order.
        ChannelGroup edited = new ChannelGroup();
        edited.id = group.id;
        edited.channelId = group.channelId;
        edited.name = group.name;
        edited.channels = new LinkedList<Channel>();
        for (Channel channel : rows) {
            if (!removed.contains(channel)) {
                edited.channels.add(channel);
            }
        }
        return edited;
    }

    /** Whether anything is to be saved: a channel taken out, or (sameName false) a new name. */
    public boolean isChanged(boolean sameName) {
        // Example: same name and nothing taken out gives false, so there is nothing to save.
        return !sameName || !removed.isEmpty();
    }

    /** Takes the channel at position out of the group, or puts it back. */
    public void toggle(int position) {
        Channel channel = getItem(position);
        if (channel == null) {
            return;
        }
        // remove returns true if the channel was out, which puts it back; otherwise it is taken
        // out.
        if (!removed.remove(channel)) {
            removed.add(channel);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Channel getItem(int position) {
        // Positions outside the rows give null, which toggle ignores.
        return (position >= 0 && position < rows.size()) ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        Channel channel = rows.get(position);
        CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
        textView.setText(TextUtils.isEmpty(channel.name) ? channel.word : channel.name);
        textView.setChecked(!removed.contains(channel));
        // Light text in night mode, dark text otherwise.
        textView.setTextColor(ChannelGroupEditActivity.isNightMode(activity) ? 0xffbbbbbb : 0xff222222);
        return view;
    }
}
