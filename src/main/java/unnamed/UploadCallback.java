/*
 * Ends the feedback picture upload on the owner activity. Other task kinds and a finishing
 * activity are ignored. A success resets the picture slot to its pick-image state, hides the
 * remove button, reloads the list, scrolls to its end and starts polling. Any failure shows a
 * toast and turns send back on.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * End of uploading the picked feedback picture: closes the loading dialog; on success the stored
 * message is shown and the picture slot emptied.
 */
public class UploadCallback implements TaskListener {

    final FeedbackMessageActivity owner;

    public UploadCallback(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (!(task instanceof UploadFeedbackImageRequest) || owner.isFinishing()) {
            return;
        }
        FeedbackMessageActivity.hideLoadingFor(owner);
        UploadFeedbackImageRequest request = (UploadFeedbackImageRequest) task;
        // Both results must succeed, so a transport success that carries an API error is still
        // treated as a failure.
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            FeedbackMessageDatabase.saveMessage(request.getFeedback());
            FeedbackMessageActivity.setScreenshot(owner, null);
            ImageView preview = FeedbackMessageActivity.getImagePreview(owner);
            preview.setScaleType(ImageView.ScaleType.CENTER);
            preview.setImageResource(R.drawable.feedback_pick_image);
            FeedbackMessageActivity.getImageRemoveButton(owner).setVisibility(View.GONE);
            FeedbackMessageActivity.getMessageAdapter(owner).reload();
            ListView list = FeedbackMessageActivity.getMessageList(owner);
            // Selecting the last index after the reload brings the message just stored into view.
            list.setSelection(list.getCount() - 1);
            PollScheduler.getInstance().start();
        } else {
            ToastUtils.showToastResId(R.string.feedback_send_failed, false);
            // Sending is allowed again so the user can retry the upload.
            FeedbackMessageActivity.setSendButtonEnabled(owner, true);
        }
    }

    @Override
    public void onCancel() {
    }
}
