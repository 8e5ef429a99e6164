/*
 * Singleton that holds the current and previous activity page ids, plus the count, url and name,
 * saving them with Settings2 and reloading them when the instance is built. update stores new
 * values and moves the current id into the old slot only when the id changes. refresh starts an
 * ActivityInfoRequest when that state looks stale. The requesting flag, which
 * ActivityStateListener clears, limits it to one request at a time.
 */
package unnamed;

import android.text.TextUtils;

public class ActivityStateManager {
  int activityCount;
  String activityName;
  String activityPageUrl;
  TaskListener listener;
  int activityPageId;
  int activityPageOldId;
  /**
   * True from the moment refresh starts a request until the listener reports finish or cancel.
   */
  boolean requesting;

  private ActivityStateManager() {
    this.listener = null;
    this.activityPageOldId = 0;
    this.activityPageId = 0;
    this.activityCount = 0;
    this.activityPageUrl = null;
    this.activityName = null;
    this.requesting = false;
    this.listener = new ActivityStateListener(this);
    loadFromStorage();
  }

  private void saveToStorage() {
    Settings2.putInt("activityPageOldId", this.activityPageOldId);
    Settings2.putInt("activityPageId", this.activityPageId);
    Settings2.putInt("activityCount", this.activityCount);
    Settings2.putString("activityPageUrl", this.activityPageUrl);
    Settings2.putString("activityName", this.activityName);
  }

  private void loadFromStorage() {
    this.activityPageOldId = Settings2.getInt("activityPageOldId");
    this.activityPageId = Settings2.getInt("activityPageId");
    this.activityCount = Settings2.getInt("activityCount");
    this.activityPageUrl = Settings2.getString("activityPageUrl");
    this.activityName = Settings2.getString("activityName");
  }

  public static ActivityStateManager getInstance() {
    return INSTANCE;
  }

  public void update(int pageID, int count, String pageUrl, String name) {
    if (pageID != this.activityPageId) {
      this.activityPageOldId = this.activityPageId;
      this.activityPageId = pageID;
    }
    this.activityCount = count;
    this.activityPageUrl = pageUrl;
    this.activityName = name;
    saveToStorage();
  }

  public void refresh() {
    if (!this.requesting) {
      // State is stale when the id changed since syncOldPageId, no positive id is stored, or the
      // url is empty; e.g. old id 3 and current id 5 sends a request.
      if ((this.activityPageOldId != this.activityPageId) || (this.activityPageId <= 0) || (TextUtils.isEmpty(this.activityPageUrl))) {
        this.requesting = true;
        new ActivityInfoRequest(this.listener).execute();
      }
    }
  }

  public void syncOldPageId() {
    this.activityPageOldId = this.activityPageId;
  }

  public int getPageId() {
    return this.activityPageId;
  }

  public String getPageUrl() {
    return this.activityPageUrl;
  }

  public static ActivityStateManager INSTANCE = new ActivityStateManager();
}
