/*
 * Turns a search, done or Enter key in the favorites search field into a filter run on its
 * LocalDBListFragment.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The keyboard's search key in the favorites search field: filters with the text and hides the
 * keyboard.
 */
public class FavoriteSearchActionListener implements TextView.OnEditorActionListener {

    final LocalDBListFragment owner;

    public FavoriteSearchActionListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter is also accepted from the key event, which is null when only an IME action is
        // sent, hence the check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The keyword is stored before refreshFilter so the filter uses the new text;
            // returning true consumes the key.
            LocalDBListFragment.setKeyword(owner, v.getText().toString());
            owner.refreshFilter();
            LocalDBListFragment.hideKeyboardFor(owner);
            return true;
        }
        return false;
    }
}
