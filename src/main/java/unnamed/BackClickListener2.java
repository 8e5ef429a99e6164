package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * The feedback page's back button.
 */
public class BackClickListener2 implements View.OnClickListener {

    final FeedbackMessageActivity owner;

    public BackClickListener2(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack(v);
    }
}
