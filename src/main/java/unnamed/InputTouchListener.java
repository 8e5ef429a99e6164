package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * Touching the input field (which brings up the keyboard) keeps the newest message in view.
 */
public class InputTouchListener implements View.OnTouchListener {

    final FeedbackMessageActivity owner;

    public InputTouchListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Done on finger up, once the tap has landed in the field.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ListView list = FeedbackMessageActivity.getMessageList(owner);
            list.setSelection(list.getCount() - 1);
        }
        // false lets the field still take the touch, gain focus and open the keyboard.
        return false;
    }
}
