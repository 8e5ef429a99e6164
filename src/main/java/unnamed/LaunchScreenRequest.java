/*
 * Fetches launch-screen configs from config/launch-screen, optionally for a given screen size, and
 * parses them into a LaunchScreen array. SplashConfigRequest reuses this class with a POST body.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchScreenRequest extends ApiRequest2 {
  private LaunchScreen[] launchScreens;

  public LaunchScreenRequest(TaskListener listener) {
    this(listener, null);
  }

  /**
   * Private, so callers and subclasses go through the one-argument constructor, which passes no
   * CompositeTask.
   */
  private LaunchScreenRequest(TaskListener listener, CompositeTask compositeTask) {
    super(listener, compositeTask);
    this.launchScreens = new LaunchScreen[0];
    this.request = new ApiRequest("config/launch-screen");
    this.apiName = "launch-screen";
  }

  public LaunchScreen[] getLaunchScreens() {
    return this.launchScreens;
  }

  /**
   * Adds width and height as query params, so call it before the request is sent.
   */
  public void setScreenSize(int width, int height) {
    this.request.addParam("width", width);
    this.request.addParam("height", height);
  }

  @Override
  protected void parseResponse(JSONObject resultObject) {
    if (resultObject != null) {
      try {
        JSONArray resultsArray = resultObject.optJSONArray("result");
        if (resultsArray != null) {
          int n = resultsArray.length();
          // A slot stays null wherever LaunchScreen.parse returns null. With no result array, the
          // empty initial array is kept.
          this.launchScreens = new LaunchScreen[n];
          for (int pos = 0; pos < n; pos++) {
            LaunchScreen launchScreen = LaunchScreen.parse(resultsArray.getJSONObject(pos));
            if (launchScreen != null)
              this.launchScreens[pos] = launchScreen;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
