/*
 * Settings of the library around FunSDK, one for the process.
 */
package com.manager;

import android.content.Context;

import com.lib.FunSDK;

public class XMFunSDKManager {
    private static XMFunSDKManager instance;
    /**
     * Whether the library's screens style the status bar (light, transparent).
     */
    private boolean xmStatusBar = true;

    public static synchronized XMFunSDKManager getInstance() {
        if (instance == null) {
            instance = new XMFunSDKManager();
        }
        return instance;
    }

    /**
     * Loading FunSDK loads its native library; false when that fails.
     */
    public boolean isLoadLibrarySuccess() {
        try {
            Class.forName(FunSDK.class.getName(), true, FunSDK.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Signs the app up on the XM cloud platform with its uuid, key, secret and moved card.
     */
    public int initXMCloudPlatform(Context context, String uuid, String appKey, String appSecret, int movedCard, boolean xmStatusBar) {
        this.xmStatusBar = xmStatusBar;
        return FunSDK.XMCloundPlatformInit(uuid, appKey, appSecret, movedCard);
    }

    public boolean isXMStatusBar() {
        return xmStatusBar;
    }
}
