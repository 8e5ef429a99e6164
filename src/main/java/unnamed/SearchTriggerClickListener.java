/*
 * Opens channel search for the current channel. It passes as the search hint the text after the
 * first colon of that channel's stored hint.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

class SearchTriggerClickListener implements View.OnClickListener {

    final ChannelPagerFragment fragment;

    SearchTriggerClickListener(ChannelPagerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String hint = this.fragment.channelAdapter.getChannelHint(this.fragment.getCurrentChannelId());
        if (hint != null) {
            int pos = hint.indexOf(":");
            // Example: "Search: weather " gives "weather". A hint with no colon, or one ending in
            // a colon, passes null.
            if (pos >= 0 && pos < hint.length() - 1) {
                hint = hint.substring(pos + 1).trim();
            } else {
                hint = null;
            }
        }
        SearchChannelActivity.launchSearch(this.fragment.getActivity(), null, this.fragment.getCurrentChannelId(), hint);
        StatEvents.reportKeyValueEvent(this.fragment.getActivity(), "triggleSearch", "from", "newsListTop");
    }

}
