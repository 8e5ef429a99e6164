/*
 * Fetches liked documents page by page. setQueryParams fills the query, parseResponse turns the
 * result array into DocRecord entries and keeps the server ts value, and the getters return the
 * list and that timestamp. setQueryParams sends the same kind of value as last_ts.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLikeRequest extends ApiRequest2 {

    LinkedList<DocRecord> likeList = null;
    private int total = 0;
    private long timestamp;

    public GetLikeRequest(TaskListener listener) {
        this(listener, null);
    }

    public GetLikeRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("interact/get-like");
        apiName = "get-like";
    }

    /**
     * dtype is sent only when it equals 10, and any other value is dropped. The fields value names
     * seven fields joined by &fields=.
     */
    public void setQueryParams(long timestamp, int count, String doc_type, boolean preload, int dtype) {
        request.addParam("last_ts", timestamp);
        request.addParam("count", count);
        request.addParam("doc_type", doc_type);
        request.addParam("fields", "title&fields=source&fields=date&fields=image&fields=comment_count&fields=like&fields=url");
        request.addParam("preload", preload);
        if (dtype == 10) {
            request.addParam("dtype", dtype);
        }
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        // A null response leaves likeList untouched; otherwise a new list replaces the old one on
        // each parse.
        if (jobj != null) {
            likeList = new LinkedList<DocRecord>();
            try {
                total = JsonUtil.getInt(jobj, "total", 0);
                timestamp = JsonUtil.getLong(jobj, "ts", 0L);
                JSONArray jarray = jobj.getJSONArray("result");
                if (jarray != null) {
                    for (int i = 0; i < jarray.length(); i++) {
                        DocRecord dr = DocRecord.parse(jarray.getJSONObject(i));
                        if (dr != null) {
                            // Each parsed record is marked loaded, and records that
                            // DocRecord.parse returns as null are skipped.
                            dr.loaded = true;
                            likeList.add(dr);
                        }
                    }
                }

                // A positive total records the FAVORITE_LIST feature flag.
                if (total > 0) {
                    FeatureFlags.record(FeatureKey.FAVORITE_LIST);
                }
            } catch (JSONException jae) {
                // A parse error keeps the records added so far, plus any total and ts already
                // read.
                jae.printStackTrace();
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LinkedList<DocRecord> getLikeList() {
        return likeList;
    }
}
