// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient (not available to this build).
// It keeps the registration, the paused flag and the subscribed topics in memory so they can be read
// back; the registration id is made up from the package name. Nothing goes over the network and no
// push is delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static String appId;
    private static String appKey;
    private static String regId;
    private static boolean paused;
    private static final Set<String> topics = new LinkedHashSet<String>();

    public static void registerPush(Context context, String newAppId, String newAppKey) {
        appId = newAppId;
        appKey = newAppKey;
        regId = UUID.nameUUIDFromBytes(("mipush:" + context.getPackageName()).getBytes()).toString().replace("-", "");
    }

    public static void unregisterPush(Context context) {
        regId = null;
        topics.clear();
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(topics);
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }
}
