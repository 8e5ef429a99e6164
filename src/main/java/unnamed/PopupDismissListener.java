/*
 * Dismiss handler for the news screen's menu popup; it clears the popup field and tells
 * NewsPopupHelper about the dismissal.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.lrst.ui.content.NewsActivity;

public class PopupDismissListener implements
        PopupWindow.OnDismissListener {
    final NewsActivity activity;

    public PopupDismissListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The field is cleared before NewsPopupHelper is called, so a second dismiss for the same
        // popup finds null and does nothing.
        if (activity.menuPopup != null) {
            activity.menuPopup = null;
            NewsPopupHelper.onPopupDismissed(activity, activity.pendingTitle,
                    activity.channelId, activity.swipeStatus);
        }
    }
}
