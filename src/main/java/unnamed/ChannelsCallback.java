/*
 * Fills the channel edit screen's candidate list from a finished RecommendChannelRequest. The
 * loading view is hidden first, then channels already in the grid are skipped, so no channel shows
 * in both lists.
 */
package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

import java.util.List;

/**
 * Result of the recommended-channels request of the channel edit screen: the channels the user
 * does not have yet become the candidates. On failure the candidates stay empty.
 */
public class ChannelsCallback implements TaskListener {

    final ChannelListActivity activity;

    public ChannelsCallback(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // A screen that is already closing is left untouched, so none of its views are changed.
        if (activity.isFinishing()) {
            return;
        }
        ChannelListActivity.getLoadingView(activity).setVisibility(View.GONE);
        RecommendChannelRequest request = (RecommendChannelRequest) task;
        if (!request.getResult().isSuccess() || !request.getApiResult().isSuccess()) {
            // -1 when the task failed before any server answer existed; else the server's error
            // code.
            ToastUtils.showErrorToast(request.getResult().isSuccess() ? request.getApiResult().getCode() : -1);
            return;
        }
        List<Channel> channels = request.getChannels();
        // A successful answer that carries no channel list changes nothing.
        if (channels == null) {
            return;
        }
        GridAdapter grid = ChannelListActivity.getGridAdapter(activity);
        CandidateAdapter candidates = ChannelListActivity.getCandidateAdapter(activity);
        for (Channel channel : channels) {
            if (!grid.contains(channel.id)) {
                candidates.addChannel(channel);
            }
        }
        // One refresh after the loop, rather than one for each channel added.
        candidates.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
    }
}
