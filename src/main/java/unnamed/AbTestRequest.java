/*
 * Sends a config/abtest request carrying the platform type, a fixed app id and this device's
 * unique id, and keeps nothing from the reply.
 */
package unnamed;

import com.wellatro.lrst.HipuApplication;

import org.json.JSONObject;

public class AbTestRequest extends ApiRequest2 {
  public AbTestRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public AbTestRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    request = new ApiRequest("config/abtest");
    apiName = "abtest";
    request.addParam("type", "android");
    request.addParam("appid", "lrst");
    // The device id is read from the application singleton when the request is built, not when it
    // is sent.
    request.addParam("deviceid", HipuApplication.getInstance().getUniqueId());
  }

  @Override
  protected void parseResponse(JSONObject json) {
  }
}
