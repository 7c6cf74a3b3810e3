// Stand-in for Tencent IM's V2TIMSDKListener: the sign-in events an IM server would send.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
