/*
 * Handler bound to a NewsActivity. It recreates the activity when it receives message code 1000
 * and ignores all other messages.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import com.wellatro.lrst.ui.content.NewsActivity;

public class RecreateHandler extends Handler {
    final NewsActivity activity;

    public RecreateHandler(NewsActivity activity) {
        this.activity = activity;
    }

    @TargetApi(11)
    @Override
    public void handleMessage(Message msg) {
        // Only this code triggers recreate(); any other what value is dropped.
        if (msg.what == 1000) {
            activity.recreate();
        }
    }
}
