// Stand-in for Umeng push's com.umeng.message.PushAgent, old API with enable/disable
// (not available to this build). It keeps the flags, callback and handlers it is handed so they
// can be read back; enabling registers a made-up id (UmengRegistrar), nothing goes over the network
// and no push is delivered.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private boolean debugMode;
    private boolean mergeNotification = true;
    private IUmengRegisterCallback registerCallback;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    /** The real SDK starts its push service here; the stand-in has none. */
    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        registerCallback = callback;
        enable();
    }

    public void enable() {
        enabled = true;
        UmengRegistrar.register(context);
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(UmengRegistrar.getRegistrationId(context));
    }

    public IUmengRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setMergeNotificaiton(boolean merge) {
        mergeNotification = merge;
    }

    public boolean getMergeNotificaiton() {
        return mergeNotification;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
