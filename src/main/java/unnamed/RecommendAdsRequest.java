/*
 * Fetches recommended ads by posting the client info string as a JSON body, tied to a document id
 * when setDocId is called. parseResponse turns the "ads" array into AdCardData objects for getAds.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAdsRequest extends ApiRequest2 {
    ArrayList<AdCardData> ads = null;
    String docId = null;

    public RecommendAdsRequest(TaskListener listener) {
        this(listener, null);
    }

    public RecommendAdsRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("contents/recommend-ads");
        request.setMethod("POST");
        request.setJsonBody(true);

        hasBody = true;
        apiName = "recommend-ads";
    }

    @Override
    protected void writeBody(OutputStream os) {
        // getBytes here uses the platform default charset.
        byte[] data = HipuApplication.getInstance().getClientInfo().getBytes();
        writeBytes(os, data);
    }

    @Override
    protected void parseResponse(JSONObject jObject) {
        JSONArray jArray;
        if (jObject == null)
            return;
        try {
            // A missing "ads" key is ignored with no log, leaving ads null. A bad element partway
            // through stops parsing and keeps the ads read so far. Entries that
            // AdCardData.fromJson maps to null are skipped.
            jArray = jObject.getJSONArray("ads");
            ads = new ArrayList<AdCardData>();
            for (int i = 0; i < jArray.length(); ++i) {
                JSONObject jResult = jArray.getJSONObject(i);

                AdCardData tmp = AdCardData.fromJson(jResult);

                if (tmp != null) {
                    ads.add(tmp);
                }
            }
        } catch (JSONException e) {
        }
    }

    public void setDocId(String docId) {
        this.docId = docId;
        // The id is both kept in docId and added to the request as the "docid" param.
        request.addParam("docid", this.docId);
    }

    public ArrayList<AdCardData> getAds() {
        return ads;
    }

}
