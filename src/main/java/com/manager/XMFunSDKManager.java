/*
 * Settings of the library around FunSDK, one for the process.
 */
package com.manager;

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

    public boolean isXMStatusBar() {
        return xmStatusBar;
    }
}
