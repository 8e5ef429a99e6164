/*
 * Sends user feedback as a compressed POST. The form-style body is built from the values given to
 * setFeedback and setDocAndChannel plus the account's user id. Because the constructor sets
 * uploadOnCommit, commit rebuilds the same body and passes it, with the built request URL, to
 * AdUploader.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;

import org.json.JSONObject;

public class FeedbackRequest extends ApiRequest2 {

    String feedback = null;
    String username = null;
    String docId = null;
    String channelId = null;
    String body = null;

    public FeedbackRequest(TaskListener listener) {
        this(listener, null);
    }

    public FeedbackRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiRequest("proxy/feedback");
        apiName = "feedback";

        request.setMethod("POST");
        request.setCompressed(true);
        hasBody = true;
        uploadOnCommit = true;
    }

    /**
     * Example: feedback hi, username u, user id 7 and no doc or channel give
     * feedback=hi&username=u&userid=7&source=android followed by the app version, then
     * &appid=lrst. Empty docId and channelId are left out, and a null feedback or username is
     * written as the text null.
     */
    private String buildBody() {
        StringBuilder sb = new StringBuilder();
        sb.append("feedback=");
        sb.append(feedback);
        sb.append("&username=");
        sb.append(username);
        Account account = AccountManager.getInstance().getAccount();
        sb.append("&userid=");
        sb.append(account.userId);
        if (!TextUtils.isEmpty(docId)) {
            sb.append("&docid=");
            sb.append(docId);
        }
        if(!TextUtils.isEmpty(channelId)) {
            sb.append("&channel_id=");
            sb.append(channelId);
        }
        sb.append("&source=android" + EventLog.getAppVersion());
        sb.append("&appid=lrst");
        return sb.toString();
    }

    @Override
    protected void writeBody(OutputStream os) {
        // The built body is also kept in the body field.
        body = buildBody();
        writeBytes(os, body.getBytes());
    }

    public void setFeedback(String feedback, String username) {
        this.feedback = feedback;
        this.username = username;
    }

    @Override
    protected void parseResponse(JSONObject jobj) {
        Logger2.debug("feedback", "feedback response:" + jobj.toString());
    }

    public void setDocAndChannel(String docId, String channelId) {
        this.docId = docId;
        this.channelId = channelId;
    }

    @Override
    protected void commit() {
        if (uploadOnCommit) {
            String body = buildBody();
            AdUploader.upload("proxy/feedback", request.build(), body, false);
        }
    }
}
