package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.LinkedList;

/**
 * Weibo login. startLogin asks the Weibo SDK for a single-sign-on authorization; the SSO screen
 * answers with request code 32973, which the hosting activity hands to dispatchResult. The
 * authorized uid and token are then exchanged at user/login-other-account. start signs in again
 * with the token already stored on an account.
 * The Weibo SDK can't be had here: its SsoHandler is a stand-in that answers "cancelled", so the
 * listener receives -2 (cancelled, no error toast) from startLogin.
 */
public class ActivityResultHandler extends LoginManagerBase {
    private SsoHandler ssoHandler = null;
    /**
     * Set by startLogin and copied onto the account in onAuthorized.
     */
    private int loginType = 0;

    public ActivityResultHandler(Activity activity) {
        super(activity);
    }

    public void startLogin(int loginType) {
        this.loginType = loginType;
        // A new handler for each login; dispatchResult reaches only the latest one.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WeiboAuthCallback(this));
    }

    /**
     * Signs in with the third-party uid and token kept on the account.
     */
    public void start(Account account) {
        this.account = account;
        startXiaomiLogin(account);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        // Before any startLogin there is no handler and results are dropped.
        if (ssoHandler != null) {
            // The request code is passed on unchecked; the handler decides whether the result is
            // its own.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    void onAuthorized(Bundle values) {
        Account user = new Account();
        user.thirdPartyUid = values.getString("uid");
        user.token = values.getString("access_token");
        // expires_in is kept as the string the SDK gave.
        user.thirdPartyExpire = values.getString("expires_in");
        // The same value goes into both thirdPartyType and loginType.
        user.thirdPartyType = loginType;
        user.loginType = loginType;
        start(user);
    }

    void onAuthCancelled() {
        // -2 is the cancelled code: the listener hears of it without an error toast.
        reportError(-2);
    }

    @Override
    public void onAccountLoaded(Account account) {
        start(account);
    }

    /**
     * The signed-in account becomes the current one, with the channels the server sent.
     */
    @Override
    protected void handleXiaomiResult(LoginOtherAccountTask task) {
        Account user = task.getUser();
        // Without a user nothing is saved and the current account stays as it was.
        if (user == null) {
            notifyFailure();
            return;
        }
        // Saved first, then made current.
        user.save();
        AccountManager.getInstance().setAccount(user);
        LinkedList<Channel> channels = task.channels;
        // The user's channels are replaced only when the server sent some.
        if (channels != null) {
            AccountManager.getInstance().currentUserData().setChannels(channels);
        }
        // Reported only after the account and channels are in place.
        notifyResult(true);
    }

    @Override
    protected void onLoginError(int errorCode) {
        reportError(errorCode);
    }
}
