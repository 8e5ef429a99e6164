package unnamed;

import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.wellatro.lrst.HipuApplication;

/**
 * Binds this device's push tokens to the current account again, e.g. after another user signed
 * in: the Xiaomi token always, the Umeng and Getui ones when their push is on (Getui only with a
 * client id). The listener, which may be null, gets each bind request's result.
 */
public class PushTask {

    private final TaskListener listener;

    public PushTask(TaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (AppFeatureFlags.umengPushEnabled) {
            // Every bind request reports to the same listener, so it may hear up to three results.
            new UmengBindRequest(listener).execute();
        }
        // The Xiaomi bind runs on every call, whatever the feature flags.
        new XiaomiBindRequest(listener).execute();
        // Getui binds only once its SDK has handed out a client id.
        if (AppFeatureFlags.getuiPushEnabled
                && !TextUtils.isEmpty(PushManager.getInstance().getClientid(HipuApplication.getInstance()))) {
            new GetuiBindRequest(listener, null).execute();
        }
    }
}
