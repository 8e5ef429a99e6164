// Stand-in for Umeng push's com.umeng.message.UmengMessageHandler (not available to this build).
// The SDK hands each received message to handleMessage; this stand-in receives none by itself.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
    }
}
