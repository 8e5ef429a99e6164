package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.wellatro.lrst.ui.settings.NicknameEditActivity;

import java.util.TimerTask;

/**
 * Opens the soft keyboard on the nickname field once the editor has been laid out.
 */
public class ShowKeyboardTask extends TimerTask {

    final NicknameEditActivity owner;

    public ShowKeyboardTask(NicknameEditActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's own thread, not the main thread. Flag 0 asks for the
        // keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        InputMethodManager inputManager = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(NicknameEditActivity.getNicknameInput(owner), 0);
    }
}
