/*
 * Forwards a tap on the feedback page's send button to FeedbackMessageActivity.onSendFor, which
 * receives the owning activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * The feedback page's send button.
 */
public class FeedbackSendClickListener implements View.OnClickListener {

    final FeedbackMessageActivity owner;

    public FeedbackSendClickListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FeedbackMessageActivity.onSendFor(owner);
    }
}
