package unnamed;

import com.wellatro.lrst.ui.content.DocFeedbackActivity;

/**
 * Posted when the free-text feedback field opens: brings up the soft keyboard for it.
 */
public class ShowKeyboardRunnable implements Runnable {
    final DocFeedbackActivity activity;

    public ShowKeyboardRunnable(DocFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The keyboard call is left to the activity, which owns the feedback field.
        DocFeedbackActivity.toggleSoftKeyboard(activity);
    }
}
