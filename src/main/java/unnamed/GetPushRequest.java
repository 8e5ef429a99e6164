/*
 * Fetches pushed news. setQueryParams builds the query from optional first and last document ids,
 * parseResponse turns the result array into NewsItems flagged fromCache, and the getters expose
 * the list and the total.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get push api
 */
public class GetPushRequest extends ApiRequest2 {

    LinkedList<NewsItem> newsList = null;
    int total = 0;
    
    public GetPushRequest(TaskListener listener) {
        this(listener, null);
    }

    public GetPushRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("push/get-push");
        apiName = "get-push";
    }
    
    /**
     * Empty or null document ids are left out. count is always sent, together with a fixed fields
     * value of seven names.
     */
    public void setQueryParams(String firstDocid, String lastDocid, int count) {
        if (!TextUtils.isEmpty(firstDocid)) {
            request.addParam("first_docid", firstDocid);
        }
        if (!TextUtils.isEmpty(lastDocid)) {
            request.addParam("last_docid", lastDocid);
        }
        request.addParam("count", count);
        request.addParam("fields", "title&fields=source&fields=date&fields=image&fields=comment_count&fields=like&fields=url");
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        if (jobj != null) {            
            // optInt gives 0 when total is missing, and a new list replaces the old one on each
            // non-null response.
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
                // A parse error keeps the items added before it.
                jae.printStackTrace();
            }
        }
    }
    
    public int getTotal() {
        return total;
    }
    
    public LinkedList<NewsItem> getNewsList() {
        return newsList;
    }
}
