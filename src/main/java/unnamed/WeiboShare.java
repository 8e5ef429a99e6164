package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Posts a status, with an optional picture, to the Sina Weibo account bound to the user. The Weibo
 * open API and its sign-in SDK can't be had here, so no Weibo token is ever usable: every post ends
 * as "not authorised" and the listener hears so on the main thread.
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
     * Starts a post in the background for the current account. Returns false when it could not
     * start: no text, or no authorised Weibo account.
     */
    public static boolean share(String text, String imageUrl, ShareListener listener) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        WeiboShare share = new WeiboShare(listener);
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
        Logger2.debug(TAG, "Weibo post, image " + imageUrl + ": " + text);
        // Without the Weibo API there is no access token to post with.
        report(false, NOT_AUTHORISED);
    }

    /**
     * A Weibo token on the account is needed; the Weibo SDK that would hand one out is absent, so
     * this holds only for tokens kept from elsewhere, and even those can not be used to post.
     */
    boolean isAuthorised() {
        return false;
    }

    private void report(final boolean success, final String reason) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShareResult(success, reason);
            }
        });
    }
}
