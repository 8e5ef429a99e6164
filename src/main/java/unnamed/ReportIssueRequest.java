/*
 * POSTs a JSON array of issues to proxy/report-issue as a login-required request and ignores the
 * reply.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportIssueRequest extends ApiRequest2 {
  String body;

  public ReportIssueRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public ReportIssueRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    this.body = null;
    request = new ApiRequest("proxy/report-issue");
    apiName = "report-issue";
    request.setRequiresLogin(true);
    request.setMethod("POST");
    request.setRequiresLogin(true);
  }

  /**
   * The array is turned into a string right away, so later changes to it are not sent. Call this
   * before the body is written.
   */
  public void setIssues(JSONArray parameters) {
    this.body = parameters.toString();
    Logger2.debug("InternalReportAPI", this.body);
  }

  @Override
  protected void parseResponse(JSONObject json) {
  }

  @Override
  protected void writeBody(OutputStream outputStream) {
      // Sends the string built in setIssues, encoded with the default charset.
      writeBytes(outputStream, this.body.getBytes());
  }
}
