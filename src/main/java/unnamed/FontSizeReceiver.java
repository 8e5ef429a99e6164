/*
 * On each font-size broadcast, calls resumeWebView on the article's content view.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.content.NewsActivity;

/**
 * Applies a changed font size ("com.wellatro.lrst.news_activity.font_size_changed") to the
 * article that is showing.
 */
public class FontSizeReceiver extends BroadcastReceiver {
    /**
     * The receiver holds this activity for as long as it is registered.
     */
    final NewsActivity activity;

    public FontSizeReceiver(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens while the activity has no content view.
        if (activity.contentView != null) {
            activity.contentView.resumeWebView();
        }
    }
}
