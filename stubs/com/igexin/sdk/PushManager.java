// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not available to this build).
// It keeps the on/off state it is handed and makes up a client id from the package name;
// it talks to no server and delivers no push.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private boolean pushOn = true;

    public static PushManager getInstance() {
        return instance;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public String getClientid(Context context) {
        return UUID.nameUUIDFromBytes(("getui:" + context.getPackageName()).getBytes()).toString().replace("-", "");
    }
}
