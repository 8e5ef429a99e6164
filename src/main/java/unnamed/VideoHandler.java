/*
 * A handler bound to the main looper, so its messages touch the activity's views on the UI thread.
 * Only message 1 is acted on; any other message is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.wellatro.lrst.ui.content.VideoPlayActivity;

/**
 * The player screen's timer: message 1 hides the controls bar that showControls put up.
 */
public class VideoHandler extends Handler {
    final VideoPlayActivity activity;

    public VideoHandler(VideoPlayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            View controls = VideoPlayActivity.getLoadingView(activity);
            // Nothing happens if the activity returns no view.
            if (controls != null) {
                controls.setVisibility(View.GONE);
            }
        }
    }
}
