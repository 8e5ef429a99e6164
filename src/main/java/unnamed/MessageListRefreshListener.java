package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the message list starts the same request as the first empty load.
 */
class MessageListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MessageListFragment host;

    MessageListRefreshListener(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull starts a new request, even if an earlier one is still running.
        host.requestRefresh();
    }
}
