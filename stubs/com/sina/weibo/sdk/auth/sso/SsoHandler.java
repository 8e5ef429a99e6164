package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stands in for the Sina Weibo SDK's single-sign-on handler, which can't be had here. It keeps
 * what it is handed (REQUESTS), and answers every authorization with "not signed in": authorize calls the
 * listener's onCancel at once, so no SSO activity (request code 32973) is started and
 * authorizeCallBack has nothing to finish.
 */
public class SsoHandler {
    /** Every handler that was asked to authorize, oldest first. */
    public static final java.util.List<SsoHandler> REQUESTS =
            java.util.Collections.synchronizedList(new java.util.ArrayList<SsoHandler>());

    public final Activity activity;
    public WeiboAuthListener listener;
    public int lastRequestCode = -1;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        REQUESTS.add(this);
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }
}
