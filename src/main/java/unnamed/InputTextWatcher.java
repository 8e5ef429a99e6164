/*
 * After each edit of the feedback input, decides whether sending is possible and sets the
 * activity's send button to match. The picture is read from the activity on every call.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * The send button is enabled while there is text to send or a picked picture.
 */
public class InputTextWatcher implements TextWatcher {

    final FeedbackMessageActivity owner;

    public InputTextWatcher(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty, so "  " with no picture disables the button.
        boolean canSend = s.toString().trim().length() > 0
                || FeedbackMessageActivity.getScreenshot(owner) != null;
        FeedbackMessageActivity.setSendButtonEnabled(owner, canSend);
    }
}
