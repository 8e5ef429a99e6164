/*
 * Replays a stored PendingOperation by rebuilding its request from the saved url and path. It
 * sends the saved body when there is one and only logs the response.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;

import org.json.JSONObject;

public class PendingOperationRequest extends ApiRequest2 {
  PendingOperation operation = null;
  private static final String TAG = PendingOperationRequest.class.getSimpleName();

  public PendingOperationRequest(PendingOperation pendingOperation, TaskListener taskListener) {
    this(pendingOperation, taskListener, null);
  }

  public PendingOperationRequest(PendingOperation pendingOperation, TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    this.apiName = "pending-operation";
    this.operation = pendingOperation;
    this.request = new ApiRequest(pendingOperation.url);
    this.request.setPath(pendingOperation.path);
    // A non-empty body switches to a logged-in POST. With no body, hasBody stays unset and
    // ApiRequest's default method applies.
    if (!TextUtils.isEmpty(this.operation.body)) {
      this.hasBody = true;
      this.request.setMethod("POST");
      this.request.setRequiresLogin(true);
    }
  }

  @Override
  protected void parseResponse(JSONObject json) {
    Logger2.info(TAG, "pending op response:\n" + json.toString());
  }

  @Override
  protected void writeBody(OutputStream outputStream) {
    // Writes the same body string the constructor checked, encoded with the platform default
    // charset.
    writeBytes(outputStream, this.operation.body.getBytes());
  }

  /**
   * Returns the operation given to the constructor, so a listener can match a finished request to
   * its stored operation.
   */
  public PendingOperation getOperation() {
    return this.operation;
  }
}
