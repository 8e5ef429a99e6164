// Stand-in for Umeng push's com.umeng.message.UmengRegistrar (not available to this build).
// The registration id is made up from the package name when PushAgent is enabled; "" before that.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class UmengRegistrar {
    private static String registrationId = "";

    public static String getRegistrationId(Context context) {
        return registrationId;
    }

    static void register(Context context) {
        registrationId = UUID.nameUUIDFromBytes(("umeng:" + context.getPackageName()).getBytes()).toString().replace("-", "");
    }
}
