// Stand-in for the Xiaomi statistics SDK's com.xiaomi.mistatistic.sdk.MiStatInterface (not available
// to this build). It keeps the settings and counts the events it is handed so they can be read back;
// the device id is made up from the package name. Nothing is uploaded.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MiStatInterface {
    private static String appId;
    private static String appKey;
    private static String channel;
    private static int uploadPolicy;
    private static long uploadInterval;
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static void initialize(Context context, String newAppId, String newAppKey, String newChannel) {
        appId = newAppId;
        appKey = newAppKey;
        channel = newChannel;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    public static int getUploadPolicy() {
        return uploadPolicy;
    }

    public static long getUploadInterval() {
        return uploadInterval;
    }

    public static String getDeviceID(Context context) {
        return UUID.nameUUIDFromBytes(("mistat:" + context.getPackageName()).getBytes()).toString().replace("-", "");
    }

    public static synchronized void recordCountEvent(String category, String key) {
        String name = category + "/" + key;
        Integer count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
    }

    public static synchronized int getCount(String category, String key) {
        Integer count = counts.get(category + "/" + key);
        return count == null ? 0 : count;
    }
}
