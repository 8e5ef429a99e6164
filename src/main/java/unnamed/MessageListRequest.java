/*
 * Fetches new messages and notifications from message/get-message and sends the last stored
 * message and notification ids when they are known. Both response arrays are walked from the end.
 * Type 1 and 2 messages are saved into NewsStore, type 0 notifications go into ImageCache, and the
 * id of the last item handled in each list is written to Settings2. A newly saved item in either
 * list sets a flag on the HipuApplication instance.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListRequest extends ApiRequest2 {
  public MessageListRequest(TaskListener taskListener) {
    this(taskListener, null);
  }

  public MessageListRequest(TaskListener taskListener, CompositeTask compositeTask) {
    super(taskListener, compositeTask);
    request = new ApiRequest("message/get-message");
    apiName = "messageList";
    // The ids are read once, here in the constructor, not when the request runs.
    String lastMessageId = NewsStore.getLastMessageId();
    if (lastMessageId != null) {
      request.addParam("last_msgid", lastMessageId);
    }
    String lastNotificationId = ImageCache.getLastNotificationId();
    if (lastNotificationId != null) {
      request.addParam("last_ntfid", lastNotificationId);
    }
  }

  @Override
  protected void parseResponse(JSONObject json) {
    // This is recorded before the null check, so even an empty response counts.
    FeatureFlags.record(FeatureKey.FETCH_MESSAGE_LIST);
    if (json != null) {
      try {
        JSONArray messages = json.getJSONArray("messages");
        if (messages != null) {
          Message lastMessage = null;
          boolean hasNewMessage = false;
          // the list is walked backwards, so the first entry is handled last
          for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject messageJson = messages.getJSONObject(i);
            Message message;
            switch (messageJson.optInt("type", -1)) {
              case 1:
                message = new TypeOneMessage();
                break;
              case 2:
                message = new TypeTwoMessage();
                break;
              default:
                message = null;
                break;
            }
            if (message != null) {
              message.parse(messageJson);
              // The result of saveMessage marks a message as new. An entry with an empty msgId is
              // never saved, but it can still become lastMessage.
              if (!TextUtils.isEmpty(message.msgId) && NewsStore.saveMessage(message.msgId, messageJson.toString())) {
                hasNewMessage = true;
              }
              // lastMessage ends as the entry at index 0, whether or not its save was new; e.g.
              // with three messages, the id at index 0 is the one written.
              lastMessage = message;
            }
          }
          if (lastMessage != null) {
            Settings2.putString("lass_message_id", lastMessage.msgId);
          }
          if (hasNewMessage) {
            HipuApplication.getInstance().crashReportEnabled = true;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // This is a separate try, so a missing messages key still lets the notifications be handled.
      try {
        JSONArray notifications = json.getJSONArray("notifications");
        if (notifications != null) {
          boolean hasNewNotification = false;
          String lastNoticeId = null;
          for (int i = notifications.length() - 1; i >= 0; i--) {
            JSONObject notificationJson = notifications.getJSONObject(i);
            if (notificationJson.optInt("type", -1) == 0) {
              String msgId = notificationJson.getString("msgid");
              if (!TextUtils.isEmpty(msgId) && ImageCache.saveNotification(msgId, notificationJson)) {
                // Unlike with messages, this id only advances on a new save, so it ends at the
                // lowest index that was newly saved.
                lastNoticeId = msgId;
                hasNewNotification = true;
              }
            }
          }
          if (lastNoticeId != null) {
            Settings2.putString("last_notice_id", lastNoticeId);
          }
          if (hasNewNotification) {
            HipuApplication.getInstance().firstLaunch = true;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
