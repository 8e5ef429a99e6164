package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.wellatro.lrst.ui.content.VideoPlayActivity;

/**
 * The video is ready: the progress overlay goes and the controls bar shows for three seconds.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayActivity activity;

    public VideoPreparedListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The overlay may be null, for example before the layout is set; the controls are shown
        // either way.
        View overlay = VideoPlayActivity.getOverlayView(activity);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        // 3000 ms, the same as after a touch.
        VideoPlayActivity.showControlsFor(activity, 3000);
    }
}
