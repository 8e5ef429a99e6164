/*
 * Hands the finished source-document request of the comment detail page to the activity's
 * onCommentLoaded, unless the activity is finishing.
 */
package unnamed;

import com.wellatro.lrst.ui.comment.CommentDetailActivity;

/**
 * The source document request of the comment detail page.
 */
public class DetailCallback implements TaskListener {
    final CommentDetailActivity activity;

    public DetailCallback(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // A reply that arrives after the page began closing is dropped.
        if (activity.isFinishing()) {
            return;
        }
        activity.onCommentLoaded(task);
    }

    @Override
    public void onCancel() {
    }
}
