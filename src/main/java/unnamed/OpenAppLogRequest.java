/*
 * Reports an app open to proxy/open-app-log with device, channel, model, badge and session params,
 * then applies the reply. A positive systime becomes serverTime through DateUtil. The client,
 * activity, message and feedback blocks update BadgeCounts. A splash block with a positive num
 * schedules a SplashCheckTask after 5000 ms only while the application's lastErrorCode is
 * non-zero. A num of zero or less clears the splash.
 */
package unnamed;

import android.os.Build;

import com.wellatro.lrst.HipuApplication;

import java.util.Timer;

import org.json.JSONObject;

public class OpenAppLogRequest extends ApiRequest2
{
  /**
   * Holds what DateUtil.computeServerTimeOffset returns for the server's systime; it stays 0 when
   * systime is missing or not positive.
   */
  long serverTime;

  public OpenAppLogRequest(TaskListener taskListener)
  {
    this(taskListener, null);
  }

  public OpenAppLogRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    this.serverTime = 0L;
    this.request = new ApiRequest("proxy/open-app-log");
    this.apiName = "open-app-log";
    this.request.addParam("appid", "lrst");
    this.request.addParam("deviceid", DeviceUtils.getDeviceId());
    this.request.addParam("distribution", EventLog.getChannelName());
    this.request.addParam("deviceName", Build.MODEL);
    BadgeCounts badgeCounts = BadgeCounts.getInstance();
    this.request.addParam("cv", badgeCounts.getAppVersion());
    this.request.addParam("umid", badgeCounts.getDeviceId());
    this.request.addParam("smid", badgeCounts.getUserId());
    this.request.addParam("aid", badgeCounts.getActivityPageId());
    this.request.addParam("fid", badgeCounts.getUserNickname());
    this.request.addParam("sid", LogTags.getSessionId());
  }

  public long getServerTime() {
    return this.serverTime;
  }

  @Override
  protected void parseResponse(JSONObject json)
  {
    if (json == null)
      return;
    long systime = JsonUtil.getLong(json, "systime", 0L);
    if (systime > 0L)
      this.serverTime = DateUtil.computeServerTimeOffset(systime);
    BadgeCounts badgeCounts = BadgeCounts.getInstance();
    JSONObject client = json.optJSONObject("client");
    if (client != null)
      badgeCounts.setHasNewVersion(client.optInt("num") > 0);
    JSONObject activity = json.optJSONObject("activity");
    if (activity != null)
    {
      badgeCounts.setNewActivity(activity.optInt("num"), activity.optString("name"));
    }
    JSONObject message = json.optJSONObject("message");
    if (message != null)
      badgeCounts.setNewMessageCount(message.optInt("num"));
    JSONObject feedback = json.optJSONObject("feedback");
    if (feedback != null)
      badgeCounts.setNewFeedbackCount(feedback.optInt("num"));
    JSONObject splash = json.optJSONObject("splash");
    if (splash != null) {
      Logger2.debug(LogTags.TAG, splash.toString());
      if (splash.optInt("num") > 0) {
        if (HipuApplication.getInstance().lastErrorCode != 0) {
          Logger2.debug(LogTags.TAG, "Schedule splash check....");
          // This is zeroed before scheduling, so a second response within the delay schedules
          // nothing more; SplashCheckTask acts only while the value is still 0.
          HipuApplication.getInstance().lastErrorCode = 0;
          new Timer().schedule(new SplashCheckTask(this), 5000L);
        }
      } else
        LogTags.clearSplash();
    }
  }
}
