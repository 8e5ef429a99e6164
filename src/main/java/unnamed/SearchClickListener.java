package unnamed;

import android.view.View;
import android.widget.EditText;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * A tap on the favorites search field shows its cursor for typing.
 */
public class SearchClickListener implements View.OnClickListener {

    /**
     * Never read; the click handling only uses the clicked view.
     */
    final LocalDBListFragment owner;

    public SearchClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((EditText) v).setCursorVisible(true);
    }
}
