// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback (not available to this build).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
