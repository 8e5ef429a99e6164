package unnamed;

import android.view.View;

/**
 * Address field of the article page: focus opens the search state, losing it closes it.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchBarController owner;

    public SearchFocusListener(SearchBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The flag is set only on focus; collapseSearch is left to handle the closed state.
            owner.searchOpen = true;
            owner.expandSearch();
        } else {
            owner.collapseSearch();
        }
    }
}
