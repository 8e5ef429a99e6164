package unnamed;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Passes the Weibo SSO answer on to the ActivityResultHandler that asked for it.
 */
class WeiboAuthCallback implements WeiboAuthListener {
    final ActivityResultHandler handler;

    WeiboAuthCallback(ActivityResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onComplete(Bundle values) {
        // Both the answer and the cancel go straight to the handler, on whatever thread the SDK
        // calls.
        handler.onAuthorized(values);
    }

    @Override
    public void onCancel() {
        handler.onAuthCancelled();
    }
}
