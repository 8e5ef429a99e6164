package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.lrst.ui.settings.LoginActivity;

/**
 * The keyboard's done key (or enter) in the password field of LoginActivity starts the login.
 */
public class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    public PasswordEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // IME_NULL covers the enter key, which sends no editor action.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            activity.attemptLogin();
            // true consumes the action; any other action is left to the default handling.
            return true;
        }
        return false;
    }
}
