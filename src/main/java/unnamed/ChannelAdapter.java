/*
 * Builds the rows of a group picker from the current user's channels. Beside the rows it keeps a
 * parallel list of where each row came from, and a separate list of checked channels. The
 * constructor fills both from the account data. After that, addChannel, toggle and unselect change
 * the checked list, and addChannel may also insert a row; each of them redraws the list. Channels
 * are matched with sameChannel rather than equals, so a search result with the same id as a listed
 * row counts as that row. The count getters look up the row of each checked channel to read its
 * origin.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels a group can be made of, each with a check mark: the group's own channels first
 * (checked), then the user's other channels, and channels added from a search on top. Tracks
 * where each checked channel came from: booked (the user's channels), recommended (the group's
 * channels the user has not booked) or search.
 */
public class ChannelAdapter extends BaseAdapter {

    /**
     * Origin tags stored in origins and counted by getBookedCount, getRecommendCount and
     * getSearchCount.
     */
    private static final int BOOKED = 0;
    private static final int RECOMMEND = 1;
    private static final int SEARCH = 2;

    private final Activity activity;
    /**
     * rows and origins are parallel lists: index i of one describes index i of the other, so every
     * insert must touch both at the same index.
     */
    private final ArrayList<Channel> rows = new ArrayList<Channel>();
    private final ArrayList<Integer> origins = new ArrayList<Integer>();
    /** The checked channels, in the order they were checked. */
    private final ArrayList<Channel> selected = new ArrayList<Channel>();

    public ChannelAdapter(Activity activity, String groupId) {
        this.activity = activity;
        // With no user data, booked stays null and the adapter starts empty.
        NewsCacheStore userData = AccountManager.getInstance().currentUserData();
        List<Channel> booked = (userData != null) ? userData.getChannels() : null;

        ChannelGroup group = null;
        if (booked != null && groupId != null) {
            for (Channel channel : booked) {
                // The group is looked for only among the user's own channels. If the id names a
                // plain channel or is absent, group stays null, and the list then holds only
                // booked channels with none checked.
                if (groupId.equals(channel.id) && channel instanceof ChannelGroup) {
                    group = (ChannelGroup) channel;
                    break;
                }
            }
        }
        if (group != null && group.channels != null) {
            for (Channel channel : group.channels) {
                boolean isBooked = userData.containsChannel(channel);
                // Example: a group of three channels, two of them also booked, gives two BOOKED
                // rows and one RECOMMEND row, all three checked.
                addRow(channel, isBooked ? BOOKED : RECOMMEND);
                selected.add(channel);
            }
        }
        if (booked != null) {
            for (Channel channel : booked) {
                // Groups and channels without an id cannot be put in a group.
                if (channel instanceof ChannelGroup || "group".equals(channel.type)
                        || TextUtils.isEmpty(channel.id)) {
                    continue;
                }
                // Skips channels already listed as group members, so a booked channel that is in
                // the group keeps its first row.
                if (indexOf(channel) < 0) {
                    addRow(channel, BOOKED);
                }
            }
        }
    }

    private void addRow(Channel channel, int origin) {
        rows.add(channel);
        origins.add(origin);
    }

    private int indexOf(Channel channel) {
        for (int i = 0; i < rows.size(); i++) {
            if (sameChannel(rows.get(i), channel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by identity, then by id when a has one, and otherwise by word. Only a's id decides
     * which test runs, so when a.id is empty, two channels with the same word match even if b has
     * an id.
     */
    private static boolean sameChannel(Channel a, Channel b) {
        if (a == b) {
            return true;
        }
        if (!TextUtils.isEmpty(a.id)) {
            return a.id.equals(b.id);
        }
        return a.word != null && a.word.equals(b.word);
    }

    private int indexOfSelected(Channel channel) {
        for (int i = 0; i < selected.size(); i++) {
            if (sameChannel(selected.get(i), channel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a channel found by search at the top, checked. A channel already listed is only
     * checked.
     */
    public void addChannel(Channel channel) {
        int index = indexOf(channel);
        if (index < 0) {
            // Inserting at 0 in both lists keeps them in step and puts the search result first.
            rows.add(0, channel);
            origins.add(0, SEARCH);
        }
        if (indexOfSelected(channel) < 0) {
            selected.add(channel);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(Channel channel) {
        return indexOfSelected(channel) >= 0;
    }

    /**
     * Checks an unchecked channel and unchecks a checked one.
     */
    public void toggle(Channel channel) {
        int index = indexOfSelected(channel);
        if (index >= 0) {
            selected.remove(index);
        } else {
            selected.add(channel);
        }
        notifyDataSetChanged();
    }

    public void unselect(Channel channel) {
        int index = indexOfSelected(channel);
        if (index >= 0) {
            selected.remove(index);
            notifyDataSetChanged();
        }
    }

    public List<Channel> getChannels() {
        // Returns a copy, so the caller can change it without touching the checked state.
        return new ArrayList<Channel>(selected);
    }

    private int countSelected(int origin) {
        int count = 0;
        for (Channel channel : selected) {
            // A checked channel that has no row counts towards no origin.
            int index = indexOf(channel);
            // Example: a group of two booked channels and one recommended one; the user unchecks a
            // booked channel and adds one from search, giving booked 1, recommend 1, search 1.
            if (index >= 0 && origins.get(index) == origin) {
                count++;
            }
        }
        return count;
    }

    public int getBookedCount() {
        return countSelected(BOOKED);
    }

    public int getRecommendCount() {
        return countSelected(RECOMMEND);
    }

    public int getSearchCount() {
        return countSelected(SEARCH);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Channel getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled convertView always has this layout, since it is the only one inflated
            // here.
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        Channel channel = rows.get(position);
        CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
        // Channels with an empty name show their word instead.
        textView.setText(TextUtils.isEmpty(channel.name) ? channel.word : channel.name);
        // The check state is read from selected on every draw, so each change only needs
        // notifyDataSetChanged.
        textView.setChecked(isSelected(channel));
        return view;
    }
}
