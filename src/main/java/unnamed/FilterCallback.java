package unnamed;

import android.widget.Filter;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * When a filter pass over the list ends, the matching empty view is shown.
 */
public class FilterCallback implements Filter.FilterListener {

    final LocalDBListFragment owner;

    public FilterCallback(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterComplete(int count) {
        // Filter results arrive later on the UI thread. By then the fragment may be detached, and
        // its views are then left alone.
        if (owner.isAdded()) {
            LocalDBListFragment.updateEmptyViewFor(owner);
        }
    }
}
