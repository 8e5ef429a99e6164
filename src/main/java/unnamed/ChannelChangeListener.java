/*
 * Callback the pager adapter fires after a channel's saved search hint changes.
 */
package unnamed;

public interface ChannelChangeListener {

    void onChannelsChanged();

}
