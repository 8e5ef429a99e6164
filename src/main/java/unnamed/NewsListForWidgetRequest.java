/*
 * Fetches the widget news list and keeps the raw JSON response, which the caller reads through
 * JsonResultHolder and parses itself.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class NewsListForWidgetRequest extends ApiRequest2 implements JsonResultHolder {
    private JSONObject response = null;

    public NewsListForWidgetRequest(TaskListener listener) {
        this(listener, null);
    }

    public NewsListForWidgetRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("channel/news-list-for-widget");
        apiName = "news-list-for-widget";
    }

    /**
     * Pairs with an empty or null key or value are ignored.
     */
    public void addParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            request.addParam(key, value);
        }
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        // Replaced on each response, including with null.
        response = jobj;
    }

    @Override
    public JSONObject getJsonResult() {
        return response;
    }
}
