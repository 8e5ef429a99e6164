/*
 * Starts a new notice request when the user pulls the list. It goes through
 * MessageFragment.requestRefresh, so it matches the automatic first refresh.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MessageFragment host;

    PullRefreshListener(MessageFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        host.requestRefresh();
    }
}
