/*
 * Routes finished background tasks back to a NewsActivity. Each finished task is first passed to
 * activity.removeListener and is then dispatched according to its type. Start and cancel events
 * are ignored.
 */
package unnamed;

import com.wellatro.lrst.ui.content.NewsActivity;

public class NewsEventListener implements TaskListener {
    final NewsActivity activity;

    public NewsEventListener(NewsActivity newsActivity) {
        this.activity = newsActivity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Runs for every task type, before any dispatch.
        activity.removeListener(task);
        // Content requests take their own branch, so the like and dislike checks below only ever
        // see other task types.
        if (task instanceof DocContentRequest) {
            DocContentRequest request = (DocContentRequest) task;
            NewsActivity.dispatchNewsLoad(activity, request);
        } else {
            if (task instanceof NewsLikeRequest) {
                // Exceptions from the response dispatch are swallowed, so onFinish never throws
                // because of them.
                try {
                    NewsActivity.dispatchResponse(activity, task);
                } catch (Exception e) {
                }
            }
            // This is a separate if rather than else-if, and a dislike request is routed to
            // dispatchFavoriteResponse.
            if (task instanceof NewsDislikeRequest) {
                try {
                    NewsActivity.dispatchFavoriteResponse(activity, task);
                } catch (Exception e) {
                }
            }
            if (!(task instanceof EmptyRequest) && task instanceof StubRequest) {
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
