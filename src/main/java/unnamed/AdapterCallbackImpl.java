package unnamed;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Shows how many rows are picked in edit mode; nothing when none is.
 */
public class AdapterCallbackImpl implements AdapterCallback {

    final LocalDBListFragment owner;

    public AdapterCallbackImpl(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // With no count view to write into, the change is dropped.
        if (LocalDBListFragment.getCountText(owner) == null) {
            return;
        }
        // Zero clears the text instead of showing 0.
        LocalDBListFragment.getCountText(owner).setText(selectedCount > 0 ? String.valueOf(selectedCount) : "");
    }
}
