package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.navibar.ChannelListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended channels under the edit grid, by name. Channels taken out of the grid are put
 * back here on top; a tapped one fades out as it moves to the grid.
 */
public class CandidateAdapter extends BaseAdapter {

    private final ChannelListActivity activity;
    private final ArrayList<Channel> channels = new ArrayList<Channel>();

    public CandidateAdapter(ChannelListActivity activity) {
        this.activity = activity;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /** Appends a channel unless one with its id is listed. */
    public void addChannel(Channel channel) {
        // Ids compare by value. A channel with a null id is never found, so it is always appended.
        if (indexOf(channel.id) < 0) {
            channels.add(channel);
        }
    }

    public void insertChannel(int position, Channel channel) {
        // A listed channel with the same id is moved to position, not duplicated.
        int index = indexOf(channel.id);
        if (index >= 0) {
            channels.remove(index);
        }
        // The position is clamped after the removal, so a position past the end appends. For
        // example, position 5 in a list of 3 adds at index 3.
        channels.add(Math.min(position, channels.size()), channel);
    }

    private int indexOf(String id) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).id != null && channels.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the channel at position out of the list; its cell fades out over the candidate
     * animation length. The list is drawn again on reset().
     */
    public void removeAnimated(View view, int position) {
        if (position < 0 || position >= channels.size()) {
            return;
        }
        // The data changes now, but the row stays drawn until reset() calls notifyDataSetChanged.
        channels.remove(position);
        if (view != null) {
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(activity.getResources().getInteger(R.integer.channel_candidate_item_anim_length));
            // fillAfter keeps the cell invisible after the fade until the list is drawn again.
            fade.setFillAfter(true);
            view.startAnimation(fade);
        }
    }

    /** Ends any candidate animation and draws the list as it now is. */
    public void reset() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return (position >= 0 && position < channels.size()) ? channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(HipuApplication.getInstance().nightMode
                    ? R.layout.channel_candidate_item_night : R.layout.channel_candidate_item, parent, false);
        }
        // A recycled view may still carry a finished fade with fillAfter. Clearing it makes the
        // row visible again.
        view.clearAnimation();
        ((TextView) view.findViewById(R.id.candidate_name)).setText(channels.get(position).name);
        return view;
    }
}
