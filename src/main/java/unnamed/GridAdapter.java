package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import org.askerov.dynamicgrid.DynamicGridAdapterInterface;
import org.askerov.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * My channels in the edit grid: the fixed hot page first, then the account's channels in their
 * order. In edit mode each cell but the first shows a remove mark; a tap on it takes the channel
 * out (told to the ChannelCallback). Dragging reorders the list; the first cell stays in place.
 * The channel home showed when the screen opened is drawn as selected.
 */
public class GridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    /**
     * Cleared by release(); getView then treats the grid as not editing.
     */
    private DynamicGridView grid;
    private final int columnCount;
    /**
     * Once refresh() has loaded, index 0 holds the fixed page; removeChannel and reorderItems
     * never move it.
     */
    private final ArrayList<Channel> channels = new ArrayList<Channel>();
    /**
     * Set by the first refresh() so later calls keep the user's edits instead of reloading from
     * the cache.
     */
    private boolean loaded = false;
    private ChannelCallback callback;
    /**
     * May name a channel no longer in the grid; getSelectedChannelId then falls back to the first
     * cell.
     */
    private String channelId;
    /** Visibility of the remove marks, as last set by setGridVisibility. */
    private int gridVisibility = View.INVISIBLE;

    public GridAdapter(DynamicGridView grid, int columnCount) {
        this.grid = grid;
        this.columnCount = columnCount;
    }

    public void setCallback(ChannelCallback callback) {
        this.callback = callback;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        notifyDataSetChanged();
    }

    /** The channel drawn as selected: the one home showed, else the fixed first page. */
    public String getSelectedChannelId() {
        if (channelId != null && contains(channelId)) {
            return channelId;
        }
        // Null while the grid is empty.
        return channels.isEmpty() ? null : channels.get(0).id;
    }

    /** The channels in the grid's order, the fixed first one included. */
    public ArrayList<Channel> getChannelList() {
        // A copy, so callers can keep it while the user goes on editing.
        return new ArrayList<Channel>(channels);
    }

    public boolean contains(String id) {
        for (Channel channel : channels) {
            // Null ids never match, so contains(null) is always false.
            if (channel.id != null && channel.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Puts a channel at the end of the grid unless it is there already. */
    public void addChannel(Channel channel) {
        // Duplicates are judged by id, not by object.
        if (!contains(channel.id)) {
            channels.add(channel);
            notifyDataSetChanged();
        }
    }

    /** Takes the channel at position out and tells the callback; the first one stays. */
    void removeChannel(int position) {
        // Position 0 is the fixed page. A listener keeps the position it was bound with, so it may
        // point past the end; both cases are ignored.
        if (position <= 0 || position >= channels.size()) {
            return;
        }
        Channel channel = channels.remove(position);
        notifyDataSetChanged();
        if (callback != null) {
            // position is where the channel stood before it was removed.
            callback.onChannelSelected(channel, position);
        }
    }

    /** The fixed first cell is dimmed while the others can be moved. */
    public void setFixedItemState(View firstItemView, boolean editing) {
        if (firstItemView != null) {
            firstItemView.setAlpha(editing ? 0.5f : 1f);
        }
    }

    public void setGridVisibility(int visibility) {
        gridVisibility = visibility;
    }

    /** Reads my channels from the account the first time; later only draws them again. */
    public void refresh() {
        // Only the first call reads the cache. The fixed page goes in before the cached channels
        // so it sits at index 0.
        if (!loaded) {
            loaded = true;
            channels.clear();
            FixedChannel fixed = new FixedChannel();
            fixed.id = "-999";
            fixed.name = HipuApplication.getInstance().getString(2131296572);
            channels.add(fixed);
            List<Channel> cached = RequestManager.getInstance().getCachedList();
            // No cached list leaves just the fixed page.
            if (cached != null) {
                channels.addAll(cached);
            }
        }
        notifyDataSetChanged();
    }

    public void release() {
        // Later taps and redraws then see no callback and no grid.
        callback = null;
        grid = null;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Both ends must lie in 1..size-1, so nothing is dragged onto or off the fixed first cell.
        if (!canReorder(originalPosition) || !canReorder(newPosition)) {
            return;
        }
        // Remove, then insert: moving 1 to 3 in [F,A,B,C] gives [F,B,C,A].
        Channel channel = channels.remove(originalPosition);
        channels.add(newPosition, channel);
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public boolean canReorder(int position) {
        return position > 0 && position < channels.size();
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
        Channel channel = getItem(position);
        // The id follows the channel, so a cell keeps it while dragged; the position is used only
        // when there is no channel id.
        return (channel == null || channel.id == null) ? position : channel.id.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GridItemHolder holder;
        if (view == null) {
            boolean night = HipuApplication.getInstance().nightMode;
            // Night mode is read only when a cell is inflated; recycled cells keep the layout they
            // were made with.
            view = LayoutInflater.from(parent.getContext()).inflate(night
                    ? R.layout.channel_grid_item_night : R.layout.channel_grid_item, parent, false);
            holder = new GridItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.grid_item_name);
            holder.contentView = view.findViewById(R.id.grid_item_remove);
            holder.recentMarkView = view.findViewById(R.id.grid_item_recent);
            view.setTag(holder);
        } else {
            holder = (GridItemHolder) view.getTag();
        }
        Channel channel = channels.get(position);
        holder.nameView.setText(channel.name);
        holder.nameView.setSelected(channel.id != null && channel.id.equals(getSelectedChannelId()));
        holder.contentView.setTag(R.id.listview_item_line_one, channel);
        // A new listener on each bind, so it carries the position the cell shows now.
        holder.contentView.setOnClickListener(new RemoveClickListener(this, position));
        boolean editing = grid != null && grid.b();
        // The first cell never shows the remove mark.
        holder.contentView.setVisibility(position > 0 ? gridVisibility : View.INVISIBLE);
        // The recent mark shows only outside edit mode, and only for channels the application
        // lists as recent.
        boolean recent = !editing && HipuApplication.getInstance().containsRecentItem(channel.channelId);
        holder.recentMarkView.setVisibility(recent ? View.VISIBLE : View.GONE);
        // Same dimming as setFixedItemState, applied again on every bind because cells are
        // recycled.
        view.setAlpha(position == 0 && editing ? 0.5f : 1f);
        return view;
    }

    /** The remove mark of one cell. */
    static class RemoveClickListener implements View.OnClickListener {
        final GridAdapter adapter;
        final int position;

        RemoveClickListener(GridAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            adapter.removeChannel(position);
        }
    }
}
