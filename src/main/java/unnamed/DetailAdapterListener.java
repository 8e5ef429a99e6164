package unnamed;

import com.wellatro.lrst.ui.comment.CommentDetailActivity;

/**
 * The replies requests the comment detail adapter sends; each reply goes to the page.
 */
public class DetailAdapterListener implements TaskListener {
    final CommentDetailActivity activity;

    public DetailAdapterListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Other task types the adapter starts are ignored here.
        if (task instanceof CommentRepliesRequest) {
            activity.onDetailLoaded(task);
        }
    }

    @Override
    public void onCancel() {
    }
}
