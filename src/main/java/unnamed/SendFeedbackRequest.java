/*
 * POSTs a feedback message to feedback/send-feedback as a login-required request and keeps the
 * feedback entry the server returns. setContent supplies the text and a client-info JSON string,
 * and it has to run before the body is written. buildBody adds the text under a text key in that
 * object.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedbackRequest extends ApiRequest2 {
  private String clientInfo;
  private  ConnectionStatus feedback;
  private String text;

  public SendFeedbackRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    this.request = new ApiRequest("feedback/send-feedback");
    this.apiName = "sendFeedback";
    this.request.setMethod("POST");
    this.request.setRequiresLogin(true);
    this.hasBody = true;
  }

  private String buildBody() {
    String str;
    try {
      JSONObject body = new JSONObject(this.clientInfo);
      body.put("text", this.text);
      str = body.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      // If clientInfo does not parse as JSON, the body is sent empty rather than the write
      // failing.
      str = "";
    }
    return str;
  }

  @Override
  protected void parseResponse(JSONObject json) {
    if (json != null) {
      try {
        // getJSONObject throws on a missing key, so feedback stays null when the reply lacks it.
        JSONObject feedbackJson = json.getJSONObject("feedback");
        if (feedbackJson != null) {
          this.feedback = ConnectionStatus.parse(feedbackJson);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void writeBody(OutputStream outputStream) {
    writeBytes(outputStream, buildBody().getBytes());
  }

  public ConnectionStatus getFeedback() {
    return this.feedback;
  }

  public void setContent(String text, String clientInfo) {
    this.text = text;
    this.clientInfo = clientInfo;
  }
}
