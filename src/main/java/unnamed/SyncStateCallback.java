package unnamed;

import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.FavoriteSearchActivity;
import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Keeps the favorites page's edit label in step with the list: "done" while in edit mode, "edit"
 * otherwise.
 */
public class SyncStateCallback implements SyncStateListener {

    final FavoriteSearchActivity owner;

    public SyncStateCallback(FavoriteSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged() {
        // Either lookup can give null, for a layout without the list fragment or without the
        // label; the label is then left unchanged.
        LocalDBListFragment fragment = (LocalDBListFragment) owner.getSupportFragmentManager()
                .findFragmentById(R.id.list_fragment);
        TextView label = (TextView) owner.findViewById(R.id.edit_sync);
        if (fragment == null || label == null) {
            return;
        }
        // isSyncing is read at the moment of the call, so this must run after the fragment has
        // switched mode.
        label.setText(owner.getString(fragment.isSyncing() ? R.string.done : R.string.edit));
    }
}
