package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Sees the keys of a CusEditText before the input method does (SearchChannelActivity's search
 * input). The back key leaves the page at once through its onBackPressed, instead of only closing
 * the keyboard; other keys go on to the input method.
 */
public class KeyEventListener {
    final Activity activity;

    public KeyEventListener(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both key down and up are consumed, but the page is left once, on release.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.onBackPressed();
            }
            // true keeps back from the input method, so it does not just close the keyboard.
            return true;
        }
        return false;
    }
}
