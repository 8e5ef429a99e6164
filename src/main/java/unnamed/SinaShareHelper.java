package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Binds a Sina Weibo account (mode 1), or signs in with one (mode 0), through the Weibo sign-in SDK,
 * whose result comes back to the activity as request 32973. That SDK can't be had here, so the
 * helper behaves as "not authorised": authorize reports a failed login (-1) to the callback, on the
 * main thread, and no token is ever added to the account.
 */
public class SinaShareHelper {
    private static final String TAG = SinaShareHelper.class.getSimpleName();
    public static final int REQUEST_SSO = 32973;
    public static final int MODE_LOGIN = 0;
    public static final int MODE_BIND = 1;

    final Activity activity;
    private LoginCallback loginCallback;
    private int mode = MODE_BIND;

    public SinaShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    public void authorize(int mode) {
        this.mode = mode;
        Logger2.info(TAG, "Weibo authorization (mode " + mode + ") is not available");
        notifyResult(-1);
    }

    /**
     * The sign-in screen's answer. Without the SDK nothing can hand back a token, so any answer
     * counts as not authorised.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO) {
            return;
        }
        notifyResult(-1);
    }

    private void notifyResult(final int result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginCallback callback = loginCallback;
                if (callback != null) {
                    callback.onLoginResult(result);
                }
            }
        });
    }
}
