// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.channel.commonutils.logger.LoggerInterface
// (not available to this build): the logger an app hands to com.xiaomi.mipush.sdk.Logger.setLogger.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
