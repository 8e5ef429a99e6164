package unnamed;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Umeng push notification click: opens UserGuideActivity with the message's extras as intent
 * extras ("push", "rType", "docid", "title", "PT", "channelid", "channelname"), which its
 * handlePushIntent reads to open the pushed news, topic or url.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void handleMessage(Context context, UMessage msg) {
        // By name: UserGuideActivity is not in the build yet (pom excludes).
        Intent intent = new Intent();
        intent.setClassName(context, "com.wellatro.lrst.ui.guide.UserGuideActivity");
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A message without extras still opens the guide screen, with no target to show.
        if (msg.extra != null) {
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }
}
