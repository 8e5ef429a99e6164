/*
 * Sends a yes or no answer for a document and reads back the yes and no counts.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Yes or no question interact api. Upload result, answer
 */
public class YesNoQuestionRequest extends ApiRequest2 {
    private int yesCount = 0;
    private int noCount = 0;
    
    public YesNoQuestionRequest(TaskListener listener) {
        this(listener, null);
    }

    /**
     * Private, so instances are built only through the listener-only constructor, with no parent.
     */
    private YesNoQuestionRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("interact/yes-no-question");
        apiName = "yes-no-question";
    }
    
    /**
     * The answer is sent as the text yes or no.
     */
    public void setParams(String docid, boolean yes) {
        request.addParam("docid", docid);
        request.addParam("answer", yes ? "yes" : "no");
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        // Missing counts become 0.
        yesCount = JsonUtil.getInt(jobj, "yes", 0);
        noCount = JsonUtil.getInt(jobj, "no", 0);
    }
}
