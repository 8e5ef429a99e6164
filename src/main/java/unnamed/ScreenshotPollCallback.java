package unnamed;

import android.widget.ListView;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * After a poll brought new feedback messages, the conversation is reread and scrolled to the
 * newest one.
 */
public class ScreenshotPollCallback implements PollCallback {

    final FeedbackMessageActivity owner;

    public ScreenshotPollCallback(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPollFinished(boolean hasNew) {
        // An activity that is finishing keeps its views but should not be refreshed.
        if (!hasNew || owner.isFinishing()) {
            return;
        }
        // The adapter is reloaded before the count is read, so the count includes the new
        // messages.
        FeedbackMessageActivity.getMessageAdapter(owner).reload();
        ListView list = FeedbackMessageActivity.getMessageList(owner);
        // The last index is the newest message; with 5 rows it selects 4.
        list.setSelection(list.getCount() - 1);
    }
}
