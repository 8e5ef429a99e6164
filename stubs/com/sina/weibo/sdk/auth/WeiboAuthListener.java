package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stands in for the Sina Weibo SDK's authorization listener (only the members the app uses):
 * onComplete receives the authorization values (uid, access_token, expires_in), onCancel a
 * sign-in that did not happen.
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();
}
