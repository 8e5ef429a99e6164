/*
 * Reacts to the end of a MessageListRequest for MessageListFragment. It always stops the refresh
 * indicator and hides the loading view. Only when both the transport and the API results succeed
 * does it set the application flag, reload the data and then notify the host.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.HipuApplication;

class RefreshCompleteListener implements TaskListener {

    final MessageListFragment host;

    RefreshCompleteListener(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (task instanceof MessageListRequest) {
            host.refreshView.onRefreshComplete();
            host.loadingView.setVisibility(View.GONE);
            MessageListRequest request = (MessageListRequest) task;

            if (request.getResult().isSuccess()
                    && request.getApiResult().isSuccess()) {
                HipuApplication.getInstance().debugOverlay = true;
                host.reloadData();
                host.callbacks.onMessagesRefreshed();
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
