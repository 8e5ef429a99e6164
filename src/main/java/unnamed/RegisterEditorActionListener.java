package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.lrst.ui.settings.RegisterActivity;

/**
 * The keyboard's done key (or enter) in the password field of RegisterActivity starts the
 * registration.
 */
public class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterActivity activity;

    public RegisterEditorActionListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // IME_NULL covers the enter key, which arrives without an editor action. Returning true
        // marks the action handled; other actions get the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            activity.attemptRegister();
            return true;
        }
        return false;
    }
}
