/*
 * Click listener placed on the whole search bar by SearchBarController.initViews; any tap restores
 * the full, non-search header through resetHeader.
 */
package unnamed;

import android.view.View;

class SearchBarCollapseListener implements View.OnClickListener {
    final SearchBarController owner;

    SearchBarCollapseListener(SearchBarController searchBarController) {
        owner = searchBarController;
    }

    @Override
    public void onClick(View v) {
        owner.resetHeader();
    }
}
