/*
 * Handles the submit key of two kinds of search field, chosen by the constructor used. With a
 * SearchBarController, the typed text becomes a URL, is shown in the bar and is loaded in the
 * article's content view. With a LocalDBListFragment, the keyboard is hidden and the favorites
 * filter is run again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The search/go key of a search field. In the article page's address bar it opens the typed
 * address in the article's web view; in the favorites list it applies the typed keyword.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Each constructor sets exactly one of controller and fragment; onEditorAction branches on
     * controller alone.
     */
    final SearchBarController controller;
    final LocalDBListFragment fragment;

    public SearchEditorActionListener(SearchBarController controller) {
        this.controller = controller;
        this.fragment = null;
    }

    public SearchEditorActionListener(LocalDBListFragment fragment) {
        this.controller = null;
        this.fragment = fragment;
    }

    /**
     * The IME go, search and done actions count as submit, and a hardware Enter counts only on
     * key-down, so one press does not fire twice; event may be null for IME actions.
     */
    private static boolean isSubmit(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!isSubmit(actionId, event)) {
            // Returning false leaves any other action to the editor's default handling.
            return false;
        }
        if (controller != null) {
            String url = v.getText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            controller.setUrl(url);
            controller.collapseSearch();
            // The bar is updated even when there is no content view yet; only the load is skipped.
            if (controller.activity.contentView != null) {
                controller.activity.contentView.loadUrl(url);
            }
            return true;
        }
        // This branch reads no text here; refreshFilter works from the keyword that
        // SearchTextWatcher stored on each edit.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        fragment.refreshFilter();
        return true;
    }
}
