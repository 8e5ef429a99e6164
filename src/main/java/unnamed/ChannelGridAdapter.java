/*
 * Draws each channel of a list as a centred one-line text cell. Its look follows the channel's own
 * selected flag and the given colour resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The channels of one role on the pick-by-role screen, one cell each with the channel's name:
 * a picked channel is filled with the role's colour, the others are written in it.
 */
public class ChannelGridAdapter extends BaseAdapter {
    final Context context;
    final List<Channel> channels;
    /**
     * A colour resource id, resolved to a colour on every getView.
     */
    final int colorRes;

    public ChannelGridAdapter(Context context, List<Channel> channels, int colorRes) {
        this.context = context;
        this.channels = channels;
        this.colorRes = colorRes;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only TextViews are made here, so a recycled view can be cast straight back.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            // 36 dp in pixels; at density 2.0 that is 72 px.
            int height = (int) (36 * context.getResources().getDisplayMetrics().density);
            // Uses AbsListView.LayoutParams because the cell is a direct child of the list view.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        Channel channel = channels.get(position);
        int color = context.getResources().getColor(colorRes);
        cell.setText(channel.name);
        // The flag lives on the Channel, so whoever changes it must call notifyDataSetChanged for
        // the cell to follow.
        if (channel.selected) {
            cell.setBackgroundColor(color);
            cell.setTextColor(Color.WHITE);
        } else {
            // Both branches set the background and the text colour, since a recycled cell may
            // still carry the other state.
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTextColor(color);
        }
        return cell;
    }
}
