/*
 * Click listener that switches a LocalDBListFragment's favorites list to its jokes mode through
 * the fragment's static setOtherModeFor.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The jokes tab of the favorites (mode 10).
 */
public class ModeTenClickListener implements View.OnClickListener {

    final LocalDBListFragment owner;

    public ModeTenClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.setOtherModeFor(owner);
    }
}
