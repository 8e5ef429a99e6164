package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * News list of one topic, from channel/news-list-for-topic. The topic's documents come in one
 * reply, so the list ends with it and no later page is asked for.
 */
public class TopicNewsList extends NewsListBase {
    private final String topicId;

    public TopicNewsList(String topicId) {
        this.topicId = topicId;
    }

    @Override
    protected void fetchPage(int start, int count, boolean polling) {
        // Only the topic id is sent; start, count and polling are not used, because the topic
        // comes whole in one reply.
        TopicNewsRequest request = new TopicNewsRequest(this.apiListener);
        request.setTopicId(this.topicId);
        request.execute();
    }

    /**
     * The reply replaces the items. Failures are told to the listeners as for other lists.
     */
    @Override
    protected void onFetchResult(Task task) {
        TopicNewsRequest request = (TopicNewsRequest) task;
        if (!request.getApiResult().isSuccess()) {
            // The items loaded before stay as they were; only the listeners hear of the failure.
            notifyListeners(startPos, false, -1);
            return;
        }
        // responded is set only for a successful reply.
        responded = true;
        List<NewsItem> newsList = request.getNewsList();
        if (items == null) {
            items = new LinkedList<>();
        } else {
            items.clear();
        }
        // A reply without a list leaves the items empty and the list ended.
        if (newsList != null) {
            items.addAll(newsList);
        }
        // Example: a reply of 12 documents sets both total and loadedCount to 12, and endReached
        // stops any further paging.
        total = items.size();
        loadedCount = items.size();
        endReached = true;
        notifyListeners(startPos, true, -1);
    }

    @Override
    public void setupList(NewsListCallback listener, LinkedList<NewsItem> list) {
        addListener(listener);
        // The list passed in is used as it is, without a copy. A null or empty list starts a fetch
        // of the first page instead.
        this.items = list;
        if ((this.items == null) || (this.items.size() < 1)) {
            fetchRange(0, pageSize, false);
        } else {
            this.loadedCount = this.items.size();
        }
    }
}
