/*
 * Click handler that removes the activity's overlay view from its window manager. Any exception
 * from removeView is ignored, and overlayView is set to null in every case.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.content.NewsActivity;

public class RemoveViewClickListener implements View.OnClickListener {

    final NewsActivity activity;

    public RemoveViewClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.windowManager.removeView(activity.overlayView);
        } catch (Exception e) {
        }
        activity.overlayView = null;
    }
}
