package unnamed;

import android.os.Handler;

import com.umeng.message.IUmengRegisterCallback;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * Umeng push registration result of the launch screen. On the handler's thread it binds the
 * device token to the account on the server.
 */
public class PushRegisterCallback implements IUmengRegisterCallback {
    private static final String TAG = PushRegisterCallback.class.getSimpleName();

    final Handler handler;
    final UserGuideActivity activity;

    public PushRegisterCallback(Handler handler, UserGuideActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onRegistered(final String registrationId) {
        // Posted so the bind request is made on the handler's thread, not the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.info(TAG, "umeng registered:" + registrationId);
                // The listener is null, so the bind result is not awaited here.
                new UmengBindRequest(null).execute();
            }
        });
    }
}
