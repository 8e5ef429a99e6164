/*
 * Scroll listener for the FeedbackMessageActivity conversation list that calls the activity's
 * static keyboard helper.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * Scrolling the feedback conversation hides the keyboard.
 */
public class MessageScrollListener implements AbsListView.OnScrollListener {

    final FeedbackMessageActivity owner;

    public MessageScrollListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger drag counts; idle and fling states are ignored.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            FeedbackMessageActivity.hideKeyboardFor(owner);
        }
    }

    /**
     * Visible positions are not needed, so this stays empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
