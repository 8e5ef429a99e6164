package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Binds a Sina Weibo account (mode 1), or signs in with one (mode 0), through the Weibo SDK's
 * single sign-on, whose screen answers the activity as request 32973 (handed on to
 * handleActivityResult). An authorization keeps the Weibo token on the current account (token 0)
 * and reports 0 to the callback; a cancelled one reports -1. The callback hears on the main thread.
 */
public class SinaShareHelper {
    private static final String TAG = SinaShareHelper.class.getSimpleName();
    /**
     * This must match the code the SDK's sign-on screen answers with, or handleActivityResult
     * drops the answer.
     */
    public static final int REQUEST_SSO = 32973;
    public static final int MODE_LOGIN = 0;
    public static final int MODE_BIND = 1;

    final Activity activity;
    private LoginCallback loginCallback;
    private int mode = MODE_BIND;
    private SsoHandler ssoHandler;

    public SinaShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    public void authorize(int mode) {
        this.mode = mode;
        Logger2.info(TAG, "Weibo authorization, mode " + mode);
        // Each call makes a fresh handler; only the latest one gets the result passed on by
        // handleActivityResult.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                onAuthorized(values);
            }

            @Override
            public void onCancel() {
                notifyResult(-1);
            }
        });
    }

    /** The sign-in screen's answer goes back to the SDK, which calls the listener. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers to other requests, and any that arrive before authorize has run, are ignored.
        if (requestCode != REQUEST_SSO || ssoHandler == null) {
            return;
        }
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    void onAuthorized(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        Account account = AccountManager.getInstance().getAccount();
        // An invalid token or no current account reports -1 and stores nothing.
        if (token == null || !token.isSessionValid() || account == null) {
            notifyResult(-1);
            return;
        }
        ThirdPartyToken t = new ThirdPartyToken();
        t.tokenFrom = WeiboShare.TOKEN_WEIBO;
        t.accessToken = token.getToken();
        // expires_in is kept as the string the SDK returned; it is not converted to a time.
        t.expiresIn = values.getString("expires_in");
        t.sid = token.getUid();
        t.username = values.getString("userName");
        account.addToken(t);
        // The token is saved before 0 is reported, so the callback already sees it stored.
        account.save();
        notifyResult(0);
    }

    private void notifyResult(final int result) {
        // Posted even when already on the main thread, so the callback always runs after the
        // current call has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read when the post runs: a callback replaced or cleared in the meantime receives
                // or drops the result.
                LoginCallback callback = loginCallback;
                if (callback != null) {
                    callback.onLoginResult(result);
                }
            }
        });
    }
}
