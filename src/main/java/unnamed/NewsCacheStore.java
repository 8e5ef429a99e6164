package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * One user's subscribed channels (the "docs" of AccountManager), with the items cached for them.
 * channelId holds the owning user's id. Written whole by AccountManager through FileCache.
 */
public class NewsCacheStore implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * -1 until the owning user's id is set.
     */
    public int channelId = -1;
    public int count;
    /**
     * setChannels can replace this even with null, so every reader below checks for null.
     */
    private LinkedList<Channel> channels = new LinkedList<Channel>();

    public LinkedList<Channel> getChannels() {
        // The live list, not a copy; changes made through it are saved with the store.
        return channels;
    }

    public void setChannels(LinkedList<Channel> channels) {
        this.channels = channels;
    }

    public int size() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * First channel with this id; a null id matches nothing, not even a channel without an id.
     */
    public Channel getDoc(String id) {
        if (channels != null && id != null) {
            for (Channel channel : channels) {
                if (id.equals(channel.id)) {
                    return channel;
                }
            }
        }
        return null;
    }

    public boolean containsDoc(String id) {
        return getDoc(id) != null;
    }

    /**
     * Matched by id, or by title for a channel without one (a recommendation card's channel).
     */
    public boolean containsChannel(Channel channel) {
        // A channel with an id is never matched by title, even when the titles agree.
        if (channel.id != null) {
            return containsDoc(channel.id);
        }
        if (channels != null && channel.title != null) {
            for (Channel c : channels) {
                if (channel.title.equals(c.title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends the channel unless one with its id is already there.
     */
    public void addChannel(Channel channel) {
        // setChannels may have left the list null.
        if (channels == null) {
            channels = new LinkedList<Channel>();
        }
        // An id-less channel counts as a duplicate on a title match; one with neither id nor title
        // is always added.
        if (!containsChannel(channel)) {
            channels.add(channel);
        }
    }

    /**
     * Drops the channel with this id, if there is one.
     */
    public void removeChannel(String id) {
        Channel channel = getDoc(id);
        if (channel != null) {
            // Only one entry is removed, even if the id occurs twice.
            channels.remove(channel);
        }
    }

    public void addChannels(List<Channel> list) {
        // Duplicates within the list itself are also dropped, since each add checks what was added
        // before it.
        for (Channel channel : list) {
            addChannel(channel);
        }
    }

    /**
     * Puts the channel, with its items, in place of the stored one with the same id.
     */
    public synchronized void saveChannel(Channel channel) {
        // A null id is never found, so such a channel goes through addChannel and its title check.
        Channel stored = getDoc(channel.id);
        if (stored == null) {
            addChannel(channel);
        } else if (stored != channel) {
            // The replacement takes the old entry's place, keeping the list order; the same
            // instance already stored needs nothing.
            channels.set(channels.indexOf(stored), channel);
        }
    }

    /**
     * Gives the channel the items stored for its id.
     */
    public synchronized void loadItems(Channel channel) {
        Channel stored = getDoc(channel.id);
        // The channel receives the stored reference, so both share one item collection; a channel
        // not stored keeps its own items.
        if (stored != null && stored != channel) {
            channel.items = stored.items;
        }
    }
}
