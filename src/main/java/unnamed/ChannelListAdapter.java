/*
 * Keeps no state of its own. The rows come from the activity's channelList and the check marks
 * from each Channel's selected flag. The total comes from the activity's selectedCount, which
 * onClick keeps in step with the flags.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.UserGuideAddChannelActivity;

/**
 * Rows of the guide's channel picker: one offered channel each, with its name, summary and a
 * check mark. Tapping a row toggles the channel and updates the picked count shown on the page.
 */
public class ChannelListAdapter extends BaseAdapter implements View.OnClickListener {
    final UserGuideAddChannelActivity activity;

    public ChannelListAdapter(UserGuideAddChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return activity.channelList == null ? 0 : activity.channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout is picked only when a view is first inflated; recycled views keep the one
            // they were made with.
            int layout = UserGuideAddChannelActivity.isGuideMode(activity)
                    ? R.layout.guide_channel_item_night : R.layout.guide_channel_item;
            view = LayoutInflater.from(activity).inflate(layout, parent, false);
            // One listener per inflated view; the tag set below tells it which channel the view
            // now shows.
            view.setOnClickListener(this);
        }
        Channel channel = activity.channelList.get(position);
        // The tag is reset on each bind, so a recycled view toggles the channel it currently
        // shows.
        view.setTag(channel);
        ((TextView) view.findViewById(R.id.channel_name)).setText(channel.name);
        ((TextView) view.findViewById(R.id.channel_summary)).setText(channel.summary);
        ((ImageView) view.findViewById(R.id.channel_check)).setImageResource(
                channel.selected ? R.drawable.guide_channel_checked : R.drawable.guide_channel_unchecked);
        return view;
    }

    @Override
    public void onClick(View view) {
        Channel channel = (Channel) view.getTag();
        channel.selected = !channel.selected;
        if (channel.selected) {
            // The count moves by one with each flip: with a count of 3, tapping an unchecked
            // channel gives 4.
            activity.selectedCount++;
        } else {
            activity.selectedCount--;
        }
        activity.countView.setText(String.valueOf(activity.selectedCount));
        // Redraws so the tapped row shows its new check image.
        notifyDataSetChanged();
    }
}
