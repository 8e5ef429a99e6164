/*
 * Registered as the scroll listener of ChannelGroupCreateActivity's list. Only the change of
 * scroll state acts; position updates in onScroll are ignored.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;

/**
 * Hides the keyboard once the user starts scrolling the channel list.
 */
public class ChannelScrollListener implements AbsListView.OnScrollListener {

    final ChannelGroupCreateActivity activity;

    public ChannelScrollListener(ChannelGroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a drag by the finger hides the keyboard; a fling or a return to idle leaves it as
        // it is.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ChannelGroupCreateActivity.hideKeyboardFor(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
