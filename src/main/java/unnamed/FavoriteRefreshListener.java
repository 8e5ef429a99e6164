/*
 * Starts a favourites sync with the server whenever the list is pulled down.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Pulling the favorites down syncs them with the server.
 */
public class FavoriteRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final LocalDBListFragment owner;

    public FavoriteRefreshListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A sync starts on every pull.
        LocalDBListFragment.startSyncFor(owner);
    }
}
