/*
 * Stand-in for the scanner SDK's SDKManager. The real one makes a licence key; none is made here,
 * so getSDKKey hands back null.
 */
package com.suntech.decode.authorization;

import android.content.Context;

public class SDKManager {

    private static final SDKManager INSTANCE = new SDKManager();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public String getSDKKey(Context context) {
        return null;
    }
}
