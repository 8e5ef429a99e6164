/*
 * Receives a new search hint from a channel content fragment. It stores the hint in the adapter's
 * hint preferences, keyed by the fragment's channel id, and then notifies the adapter's channel
 * change listener.
 */
package unnamed;

import android.text.TextUtils;

class ChannelNameCallback implements ChannelSearchHintListener {

    final ChannelPagerAdapter adapter;
    final ChannelContentFragment fragment;

    ChannelNameCallback(ChannelPagerAdapter adapter, ChannelContentFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onSearchHintChanged(String name) {
        String channelId = this.fragment.getChannelId();
        // An empty hint or an empty channel id leaves the stored hints and the listener untouched.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(channelId)) {
            this.adapter.hintPrefs.edit().putString(channelId, name).commit();
            if (this.adapter.channelChangeListener != null) {
                this.adapter.channelChangeListener.onChannelsChanged();
            }
        }
    }

}
