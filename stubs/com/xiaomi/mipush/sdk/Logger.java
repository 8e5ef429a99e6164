// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.Logger (not available to this build).
// It keeps the logger it is handed; the stand-in SDK itself writes nothing to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    public static LoggerInterface getLogger() {
        return logger;
    }
}
