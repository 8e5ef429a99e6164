/*
 * Asks config/client-version for the newest client release for this platform and app id, and keeps
 * the parsed result.latest_version object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVersionRequest extends ApiRequest2 {
  /**
   * Stays null until a response parses successfully.
   */
  private ClientVersion latestVersion = null;

  public ClientVersionRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public ClientVersionRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    this.request = new ApiRequest("config/client-version");
    this.apiName = "client-version";
    this.request.addParam("type", "android");
    this.request.addParam("appid", "lrst");
  }

  @Override
  protected void parseResponse(JSONObject json) {
    if (json != null) {
      try {
        // A missing result or latest_version key throws and is only logged, so getLatestVersion
        // then returns null.
        this.latestVersion = ClientVersion.parse(json.getJSONObject("result").getJSONObject("latest_version"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public ClientVersion getLatestVersion() {
    return this.latestVersion;
  }
}
