package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * Umeng push message handler: hands each received message to the Umeng default handling on the
 * given looper's thread (the application passes its main looper).
 */
public class MessageHandler extends UmengMessageHandler {
    private final Handler handler;

    public MessageHandler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void handleMessage(final Context context, final UMessage msg) {
        // The default handling runs later on the looper's thread, not on the thread that delivered
        // the message; context and msg are captured for it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageHandler.super.handleMessage(context, msg);
            }
        });
    }
}
