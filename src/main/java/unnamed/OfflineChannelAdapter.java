/*
 * Binds the offline page's channel list to rows. Each call reads owner.channelItems directly
 * rather than a copy, so rows follow whatever list the page holds when the list view asks.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;

/**
 * The channel rows of the offline page: name, tick and download progress. Each row's tag is its
 * index in channelItems, which the page's progress updates and click listener rely on.
 */
public class OfflineChannelAdapter extends BaseAdapter {

    final OfflineDownloadActivity owner;

    public OfflineChannelAdapter(OfflineDownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be set before any channels exist.
        return owner.channelItems == null ? 0 : owner.channelItems.size();
    }

    @Override
    public OfflineChannel getItem(int position) {
        return owner.channelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(owner).inflate(OfflineDownloadActivity.isNightMode(owner)
                    ? R.layout.offline_channel_item_night : R.layout.offline_channel_item, parent, false);
        }
        OfflineChannel item = getItem(position);
        // Tag and listener are set on every bind, since a reused row may have shown another
        // position.
        view.setTag(Integer.valueOf(position));
        view.setOnClickListener(owner.clickListener);
        ((TextView) view.findViewById(R.id.offlineName)).setText(item.name);
        ((ImageView) view.findViewById(R.id.offlineCheck)).setImageResource(item.selected
                ? R.drawable.bt_checkbox_offline_check : R.drawable.bt_checkbox_offline_uncheck);
        TextView percent = (TextView) view.findViewById(R.id.offlinePercent);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.bar);
        // A selected channel at progress 40 shows "40%" and a bar at 40; an unselected channel, or
        // one at 0, shows no text and no bar.
        if (item.selected && item.progress > 0) {
            percent.setText(String.valueOf(item.progress) + "%");
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(item.progress);
        } else {
            percent.setText("");
            // INVISIBLE rather than GONE keeps the bar's space, so every row keeps the same
            // height.
            bar.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
