package unnamed;

import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * End of sending the feedback text: the sent message is stored and shown and the input cleared;
 * on failure the text stays and can be sent again.
 */
public class SubmitCallback implements TaskListener {

    final FeedbackMessageActivity owner;

    public SubmitCallback(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Other tasks, and results that arrive while the screen is finishing, are ignored.
        if (!(task instanceof SendFeedbackRequest) || owner.isFinishing()) {
            return;
        }
        SendFeedbackRequest request = (SendFeedbackRequest) task;
        // Both the transport and the API answer must succeed; if either fails, the text stays.
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            // Stored before the reload, so the refreshed adapter already lists the sent message.
            FeedbackMessageDatabase.saveMessage(request.getFeedback());
            FeedbackMessageActivity.getFeedbackInput(owner).setText("");
            FeedbackMessageActivity.getMessageAdapter(owner).reload();
            ListView list = FeedbackMessageActivity.getMessageList(owner);
            // Scrolls to the last row after the reload.
            list.setSelection(list.getCount() - 1);
            // New feedback waits for a reply, so polling goes on.
            PollScheduler.getInstance().start();
        } else {
            ToastUtils.showToastResId(R.string.feedback_send_failed, false);
            FeedbackMessageActivity.setSendButtonEnabled(owner, true);
        }
    }

    @Override
    public void onCancel() {
    }
}
