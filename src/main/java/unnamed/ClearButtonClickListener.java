package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * The clear button in the search field: empties it, which lists everything again.
 */
public class ClearButtonClickListener implements View.OnClickListener {

    final LocalDBListFragment owner;

    public ClearButtonClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only the text is cleared; the list follows from whatever watches the field.
        LocalDBListFragment.getSearchEditText(owner).setText("");
    }
}
