/*
 * Click listener on the header title: it resets the header when searchOpen is set, and otherwise
 * opens the search field for typing.
 */
package unnamed;

import android.view.View;

class SearchBarToggleListener implements
        View.OnClickListener {
    final SearchBarController owner;

    SearchBarToggleListener(SearchBarController searchBarController) {
        owner = searchBarController;
    }

    @Override
    public void onClick(View v) {
        if (owner.searchOpen) {
            owner.resetHeader();
        } else {
            owner.expandSearch();
        }
    }
}
