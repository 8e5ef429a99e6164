/*
 * Reacts to the end of a MessageListRequest. It always stops the pull-to-refresh indicator and
 * hides the empty view. Only when both the transport result and the API result succeed does it set
 * the application flag, reload the cursor and then notify the host. Reloading first means the host
 * sees the new rows.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.HipuApplication;

class FragmentRefreshListener implements TaskListener {

    final MessageFragment host;

    FragmentRefreshListener(MessageFragment host) {
        this.host = host;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (task instanceof MessageListRequest) {
            host.listView.onRefreshComplete();
            host.emptyView.setVisibility(View.GONE);
            MessageListRequest request = (MessageListRequest) task;

            if (request.getResult().isSuccess()
                    && request.getApiResult().isSuccess()) {
                HipuApplication.getInstance().analyticsEnabled = true;
                host.reloadCursor();
                host.callbacks.onNoticesRefreshed();
            }
        }
    }

    @Override
    public void onCancel() {

    }
}
