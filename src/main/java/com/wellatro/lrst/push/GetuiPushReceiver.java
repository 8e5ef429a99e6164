package com.wellatro.lrst.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

import java.util.Iterator;

import org.json.JSONObject;

import unnamed.AppFeatureFlags;
import unnamed.GetuiBindRequest;
import unnamed.Logger2;

/**
 * The app's side of Getui push. The static calls turn Getui push on and bind its token to the
 * account on the server (push/binding-token-for-android); the receiver takes the SDK's broadcasts:
 * a client id is bound, and a payload (a JSON object of push extras) becomes a notification that
 * opens UserGuideActivity with those extras, which its push handling reads ("push", "rType",
 * "docid", "title", "PT", "channelid", "channelname").
 */
public class GetuiPushReceiver extends BroadcastReceiver {
    private static final String TAG = GetuiPushReceiver.class.getSimpleName();

    /** Getui's "action" extra: a pushed payload. */
    static final int GET_MSG_DATA = 10001;

    /** Getui's "action" extra: the client id is known. */
    static final int GET_CLIENTID = 10002;

    /**
     * Turns Getui push on when it is built in and push is enabled, then binds the token.
     */
    public static void initPush() {
        // Both the build flag and the user's push setting are needed. Otherwise Getui is not
        // turned on here.
        if (AppFeatureFlags.getuiEnabled && HipuApplication.getInstance().pushEnabled) {
            PushManager.getInstance().turnOnPush(HipuApplication.getInstance());
            bindGetuiPush();
        }
    }

    /**
     * Binds the Getui token when Getui push is on and a client id is known.
     */
    public static void bindGetuiPush() {
        HipuApplication app = HipuApplication.getInstance();
        // Without a client id there is no token to bind. GET_CLIENTID calls this again once the id
        // is known.
        if (AppFeatureFlags.getuiPushEnabled && !TextUtils.isEmpty(PushManager.getInstance().getClientid(app))) {
            new GetuiBindRequest(null, null).execute();
        }
    }

    /**
     * A user has logged in: the token is bound to the new account.
     */
    public static void onUserLogin() {
        bindGetuiPush();
    }

    /**
     * The account changed: the token is bound again.
     */
    public static void refreshPushBinding() {
        bindGetuiPush();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A missing action reads as 0 and is ignored.
        switch (bundle.getInt("action")) {
            case GET_CLIENTID:
                Logger2.info(TAG, "getui client id:" + bundle.getString("clientid"));
                bindGetuiPush();
                break;
            case GET_MSG_DATA:
                // The payload bytes are decoded with the platform's default charset.
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    showNotification(context, new String(payload));
                }
                break;
            default:
                break;
        }
    }

    private void showNotification(Context context, String payload) {
        JSONObject json;
        try {
            json = new JSONObject(payload);
        } catch (Exception e) {
            Logger2.warn(TAG, "unreadable getui payload:" + payload);
            return;
        }
        Intent open = new Intent(context, UserGuideActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value goes in as a string, so numbers and nested objects reach the activity as
            // their text.
            open.putExtra(key, json.optString(key));
        }
        // Marks the launch as coming from push even when the payload did not say so.
        if (!open.hasExtra("push")) {
            open.putExtra("push", "1");
        }
        // The payload's title becomes the notification text. The app name is the heading, and it
        // is also the fallback text.
        String title = json.optString("title", context.getString(R.string.app_name));
        // The time cut to an int serves as both the request code and the notification id. Each
        // push therefore gets its own PendingIntent and notification instead of replacing the last
        // one.
        int id = (int) System.currentTimeMillis();
        PendingIntent pending = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ydlrst_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
