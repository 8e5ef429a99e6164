package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.lrst.ui.content.VideoPlayActivity;

/**
 * A touch on the video brings the controls bar back for three seconds; the touch goes on to the
 * video view (its media controller).
 */
public class VideoTouchListener implements View.OnTouchListener {
    final VideoPlayActivity activity;

    public VideoTouchListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN restarts the timer, so a gesture does so once rather than on every
        // move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VideoPlayActivity.showControlsFor(activity, 3000);
        }
        // Returning false lets the video view handle the touch as well.
        return false;
    }
}
