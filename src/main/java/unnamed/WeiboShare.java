package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * Posts a status, with an optional picture, to the Sina Weibo account bound to the user (the
 * account's token 0), through the Weibo open API's statuses calls. The listener hears on the main
 * thread how the post ended.
 */
public class WeiboShare {
    private static final String TAG = WeiboShare.class.getSimpleName();
    /** The token source of a bound Weibo account (Account.hasToken(0)). */
    public static final int TOKEN_WEIBO = 0;
    public static final String NOT_AUTHORISED = "not authorised";

    private final ShareListener listener;

    public WeiboShare(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a post for the current account. Returns false when it could not start: no text, or
     * no Weibo account bound.
     */
    public static boolean share(String text, String imageUrl, ShareListener listener) {
        // Empty or null text is refused before anything else is checked, and the listener is not
        // told.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        WeiboShare share = new WeiboShare(listener);
        // With no token nothing is sent and false is returned. The listener hears nothing, because
        // it is told only of posts that have started.
        if (!share.isAuthorised()) {
            Logger2.debug(TAG, "Weibo share skipped: " + NOT_AUTHORISED);
            return false;
        }
        share.send(text, imageUrl);
        return true;
    }

    public void send(String text) {
        send(text, null);
    }

    public void send(String text, String imageUrl) {
        ThirdPartyToken token = weiboToken();
        // The token is read again because send can also be called directly; without a token the
        // listener hears NOT_AUTHORISED.
        if (token == null) {
            report(false, NOT_AUTHORISED);
            return;
        }
        Logger2.debug(TAG, "Weibo post, image " + imageUrl + ": " + text);
        // The SDK token is built from the stored access token and its expiry.
        StatusesAPI api = new StatusesAPI(new Oauth2AccessToken(token.accessToken, token.expiresIn));
        RequestListener answer = new RequestListener() {
            @Override
            public void onComplete(String response) {
                // On success the reason is null.
                report(true, null);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger2.warn(TAG, "Weibo post failed: " + e.getMessage());
                report(false, e.getMessage());
            }
        };
        // A null or empty image URL posts plain text. Any other value goes to uploadUrlText, which
        // attaches the picture from that URL.
        if (TextUtils.isEmpty(imageUrl)) {
            api.update(text, null, null, answer);
        } else {
            api.uploadUrlText(text, imageUrl, null, null, null, answer);
        }
    }

    /** A Weibo token is kept on the current account. */
    boolean isAuthorised() {
        return weiboToken() != null;
    }

    private static ThirdPartyToken weiboToken() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null ? null : account.getToken(TOKEN_WEIBO);
    }

    private void report(final boolean success, final String reason) {
        // With a null listener the result is dropped, but the post still goes out.
        if (listener == null) {
            return;
        }
        // The SDK may call back on another thread, so the result is posted to the main thread,
        // where listeners update views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShareResult(success, reason);
            }
        });
    }
}
