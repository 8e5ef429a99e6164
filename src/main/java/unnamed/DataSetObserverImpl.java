/*
 * Refreshes the owning fragment's empty view each time the adapter's data changes or is
 * invalidated.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Keeps the empty views in step with the adapter's rows.
 */
public class DataSetObserverImpl extends DataSetObserver {

    final LocalDBListFragment owner;

    public DataSetObserverImpl(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // Skipped unless the fragment is added to an activity.
        if (owner.isAdded()) {
            LocalDBListFragment.updateEmptyViewFor(owner);
        }
    }

    @Override
    public void onInvalidated() {
        // An invalidated cursor gets the same empty-view refresh.
        onChanged();
    }
}
