package unnamed;

import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * Puts the channels a SearchChannelRequest found in SearchChannelActivity's result list; a failed
 * search or one with no channels shows the empty view.
 */
public class SearchCallback implements TaskListener {

    final SearchChannelActivity activity;

    public SearchCallback(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish(Task task) {
        // Other task types are ignored, and so are results that arrive while the activity closes.
        if (activity.isFinishing() || !(task instanceof SearchChannelRequest)) {
            return;
        }
        SearchChannelRequest request = (SearchChannelRequest) task;
        // Both the transport result and the API result must succeed; otherwise null is passed,
        // which shows the empty view.
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            SearchChannelActivity.showResults(activity, request.getChannels());
        } else {
            SearchChannelActivity.showResults(activity, null);
        }
    }
}
