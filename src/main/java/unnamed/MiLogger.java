package unnamed;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * The logger handed to the MiPush SDK (com.xiaomi.mipush.sdk.Logger.setLogger): writes the SDK's
 * log lines through Logger2, under the tag the SDK sets.
 */
public class MiLogger implements LoggerInterface {
    /**
     * Default tag until the SDK calls setTag.
     */
    private String tag = "MiPush";

    /**
     * context is not used.
     */
    public MiLogger(Context context) {
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String content) {
        Logger2.debug(tag, content);
    }

    @Override
    public void log(String content, Throwable t) {
        // The stack trace is appended to the text, since Logger2 takes no Throwable; the result is
        // logged at ERROR.
        Logger2.error(tag, content + "\n" + Log.getStackTraceString(t));
    }
}
