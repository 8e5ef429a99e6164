package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Makes sure the app is registered with Xiaomi push once the launch screen is up: with push on and
 * no registration id yet, it registers and subscribes the stored topics.
 */
public class PushRegistry {
    private static final PushRegistry instance = new PushRegistry();

    public static PushRegistry getInstance() {
        return instance;
    }

    public void register(Context context) {
        HipuApplication app = HipuApplication.getInstance();
        // With push off, or a registration id already held, nothing happens, so calling it on
        // every launch does not register again.
        if (app.pushEnabled && TextUtils.isEmpty(MiPushClient.getRegId(context))) {
            app.registerPushTopics();
        }
    }
}
