// Stand-in for Umeng push's com.umeng.message.UmengNotificationClickHandler (not available to this build).
// The SDK hands a clicked push notification to handleMessage; this stand-in shows no notification itself.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
    }
}
