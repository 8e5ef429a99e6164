package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * The feedback page's send button.
 */
public class SendClickListener2 implements View.OnClickListener {

    final FeedbackMessageActivity owner;

    public SendClickListener2(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FeedbackMessageActivity.onSendFor(owner);
    }
}
