package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * The keyboard's search (enter) key in SearchChannelActivity's input opens the typed word.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {

    final SearchChannelActivity activity;

    public EditorActionListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The enter key reports both its down and up; only one opens the list.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            // A null event, from the soft keyboard's action button, is handled like a key down.
            return true;
        }
        SearchChannelActivity.hideKeyboard(activity);
        SearchChannelActivity.open(activity, null, "inputEnter");
        // Returning true in every case stops the editor's own default action for the key.
        return true;
    }
}
