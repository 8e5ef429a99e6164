/*
 * Fetches feedback entries from feedback/get-feedback, optionally paged by a message id, and
 * parses each one into a ConnectionStatus.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListRequest extends ApiRequest2 {
  public FeedbackListRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public FeedbackListRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    request = new ApiRequest("feedback/get-feedback");
    apiName = "getFeedbackList";
  }

  /**
   * gtMsgId wins when both ids are given, and ltMsgId is sent as lt_ntfid only when gtMsgId is
   * empty; count is always added. These add query params, so call this before the request is sent.
   */
  public void setPaging(String gtMsgId, String ltMsgId, int pageSize) {
    if (!TextUtils.isEmpty(gtMsgId))
      request.addParam("gt_msgid", gtMsgId);
    else if (!TextUtils.isEmpty(ltMsgId))
      request.addParam("lt_ntfid", ltMsgId);
    request.addParam("count", pageSize);
  }

  @Override
  protected void parseResponse(JSONObject json) {
    if (json != null) {
      try {
        JSONArray feedbackArray = json.getJSONArray("feedback");
        // A missing feedback key makes getJSONArray throw. That case and an empty array both leave
        // feedbackList null rather than empty, so callers need a null check.
        if ((feedbackArray != null) && (feedbackArray.length() != 0)) {
          feedbackList = new ArrayList<>();
          for (int i = 0; i < feedbackArray.length(); i++) {
            ConnectionStatus feedback = ConnectionStatus.parse(feedbackArray.getJSONObject(i));
            if (feedback != null) {
              feedbackList.add(feedback);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public List<ConnectionStatus> getFeedbackList() {
    return feedbackList;
  }

  private ArrayList<ConnectionStatus> feedbackList;
}
