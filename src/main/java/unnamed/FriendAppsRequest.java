/*
 * Loads the friend-app list from data/friend-apps and keeps it as an array of FriendApp.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAppsRequest extends ApiRequest2 {
  private FriendApp[] friendApps;

  public FriendAppsRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public FriendAppsRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    // Starts as an empty array, so getFriendApps returns a zero-length array, not null, when no
    // result arrives.
    this.friendApps = new FriendApp[0];
    this.request = new ApiRequest("data/friend-apps");
    this.apiName = "friend-apps";
  }

  @Override
  protected void parseResponse(JSONObject json) {
    if (json != null) {
      try {
        JSONArray results = json.optJSONArray("result");
        if (results != null) {
          int length = results.length();
          // Sized to the whole result array, so a slot stays null wherever FriendApp.parse returns
          // null.
          this.friendApps = new FriendApp[length];
          for (int j = 0; j < length; j++) {
            FriendApp friendApp = FriendApp.parse(results.getJSONObject(j));
            if (friendApp != null) {
              this.friendApps[j] = friendApp;
            }
          }
        }
      } catch (JSONException e) {
        // A malformed entry stops the loop partway through, and every later slot stays null.
        e.printStackTrace();
      }
    }
  }

  public FriendApp[] getFriendApps() {
    return this.friendApps;
  }
}
