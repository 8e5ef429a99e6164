// Stand-in for the Shuzilm device-id SDK's cn.shuzilm.core.Main (not available to this build).
// It keeps the channel and extra it is handed; nothing is sent.
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    private static String channel;
    private static String extra;

    public static void go(Context context, String newChannel, String newExtra) {
        channel = newChannel;
        extra = newExtra;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getExtra() {
        return extra;
    }
}
