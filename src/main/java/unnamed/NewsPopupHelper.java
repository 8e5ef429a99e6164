package unnamed;

import android.content.ContentValues;

import com.wellatro.lrst.ui.content.NewsActivity;

/**
 * The article page's menu popup. When it closes, what the menu was showing (its title, the
 * channel, and whether swiping between articles was on) is reported as a "newsMenu" event.
 */
public class NewsPopupHelper {

    public static void onPopupDismissed(NewsActivity activity, String title, String channelId,
            String swipeStatus) {
        // Null arguments are left out of the event rather than sent as empty values.
        ContentValues values = new ContentValues();
        if (title != null) {
            values.put("title", title);
        }
        if (channelId != null) {
            values.put("channelId", channelId);
        }
        if (swipeStatus != null) {
            values.put("swipe", swipeStatus);
        }
        // The event is attributed to the article page's actionSource.
        StatEvents.reportEventWithValues(activity, "newsMenu", activity.actionSource, values);
    }
}
