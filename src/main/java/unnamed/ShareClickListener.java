package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;

/**
 * The share button of a comment page: opens the share sheet for its news.
 */
public class ShareClickListener implements View.OnClickListener {
    final HipuBasedCommentActivity activity;

    public ShareClickListener(HipuBasedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed on unchanged; all share logic stays in the activity.
        activity.onShareClicked(v);
    }
}
