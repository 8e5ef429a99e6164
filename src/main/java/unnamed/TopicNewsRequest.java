/*
 * Fetches the news of one topic. setTopicId adds the topic id and the requested fields,
 * parseResponse turns the result array into NewsItems flagged fromCache, and getNewsList returns
 * them.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get specified topic news api
 */
public class TopicNewsRequest extends ApiRequest2 {
    LinkedList<NewsItem> newsList = null;
    int total = 0;

    public TopicNewsRequest(TaskListener listener) {
        this(listener, null);
    }

    public TopicNewsRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("channel/news-list-for-topic");
        apiName = "news-list-for-topic";
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        if (jobj != null) {            
            // total is 0 when missing. The list is rebuilt on each non-null response, and a parse
            // error keeps the items added before it.
            total = jobj.optInt("total");
            newsList = new LinkedList<NewsItem>();
            try {
                JSONArray jarray = jobj.getJSONArray("result");
                if (jarray != null) {
                    for (int i=0; i<jarray.length(); i++) {
                        NewsItem item = NewsItem.parse(jarray.getJSONObject(i));
                        if (item != null) {
                            item.fromCache = true;
                            newsList.add(item);
                        }
                    }
                }
            } catch (JSONException jae) {
                jae.printStackTrace();
            }
        }
    }
    
    /**
     * Must run before the request is sent. Besides topic_id, it sends eight field names: the seven
     * used by the push and like lists plus category.
     */
    public void setTopicId(String topicId) {
        request.addParam("topic_id", topicId);
        request.addParam("fields", "title&fields=source&fields=date&fields=image&fields=comment_count&fields=like&fields=url&fields=category");
    }
    
    public LinkedList<NewsItem> getNewsList() {
        return newsList;
    }
}
