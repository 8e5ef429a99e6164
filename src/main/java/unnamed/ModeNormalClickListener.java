/*
 * Click listener that switches a LocalDBListFragment's favorites list to its news mode through the
 * fragment's static setNormalModeFor.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The news tab of the favorites (mode 1).
 */
public class ModeNormalClickListener implements View.OnClickListener {

    final LocalDBListFragment owner;

    public ModeNormalClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.setNormalModeFor(owner);
    }
}
