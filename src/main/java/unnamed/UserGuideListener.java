package unnamed;

import java.util.LinkedList;

import com.wellatro.lrst.ui.guide.GuideWeiboTagsActivity;

/**
 * Answer to the binding page's guide-channel request. Channels offered are handed to the channel
 * picker through AccountManager.pendingChannels and the page is marked bound; a failed request is
 * sent again while tries are left.
 */
public class UserGuideListener implements TaskListener {
    final GuideWeiboTagsActivity activity;

    public UserGuideListener(GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The cast holds only because this listener is given to RecommendChannelRequest alone.
        RecommendChannelRequest request = (RecommendChannelRequest) task;
        if (task.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            LinkedList<Channel> channels = request.getChannels();
            // The channels go to the channel picker through AccountManager rather than being shown
            // here.
            AccountManager.getInstance().pendingChannels = channels;
            activity.weiboBound = true;
        } else if (activity.countdown > 0) {
            GuideWeiboTagsActivity.refreshUserGuide(activity);
        }
    }

    @Override
    public void onCancel() {
    }
}
