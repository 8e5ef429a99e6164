package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;

/**
 * The reply entry at the bottom of the comment detail page: opens the editor for a reply to the
 * current target (the shown comment unless another was chosen), with its hint.
 */
public class ReplyButtonListener implements View.OnClickListener {
    final HipuBasedCommentActivity activity;
    final Activity host;

    public ReplyButtonListener(HipuBasedCommentActivity activity, Activity host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Taps that land while the page is closing are ignored.
        if (host.isFinishing()) {
            return;
        }
        // replyTarget and replyHint are read at tap time, so a target chosen since setup is used.
        activity.onWriteComment(v, activity.replyTarget, activity.replyHint);
    }
}
