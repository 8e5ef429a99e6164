package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.content.AddCommentActivity;

/**
 * The comment editor's send request: when it ends the progress bar goes and the send button
 * comes back, then the editor handles the reply (closing on success).
 */
public class ActivityCommentCallback implements TaskListener {
    final AddCommentActivity activity;

    public ActivityCommentCallback(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The views come back on finish and on cancel alike, before the reply is handled, so
        // sending can be retried after an error.
        restoreViews();
        // Other task types only restore the views.
        if (task instanceof CommentAddRequest) {
            AddCommentActivity.accessHandleSendResult(activity, (CommentAddRequest) task);
        }
    }

    @Override
    public void onCancel() {
        restoreViews();
    }

    /**
     * Either view may be null; each is restored on its own.
     */
    private void restoreViews() {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        if (activity.sendButton != null) {
            activity.sendButton.setEnabled(true);
        }
    }
}
