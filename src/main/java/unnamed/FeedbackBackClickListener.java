/*
 * Forwards a tap on the feedback page's back button to its activity's onBack, passing the tapped
 * view along.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * The feedback page's back button.
 */
public class FeedbackBackClickListener implements View.OnClickListener {

    final FeedbackMessageActivity owner;

    public FeedbackBackClickListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack(v);
    }
}
