/*
 * The process's known devices, by device id, and how the app signed in (0: no account, devices
 * are kept here only).
 */
package com.manager.db;

import java.util.HashMap;
import java.util.Map;

public class DevDataCenter {
    private static DevDataCenter instance;
    private final Map<String, XMDevInfo> devInfos = new HashMap<>();
    private int loginType;

    public static synchronized DevDataCenter getInstance() {
        if (instance == null) {
            instance = new DevDataCenter();
        }
        return instance;
    }

    public XMDevInfo getDevInfo(String devId) {
        return devInfos.get(devId);
    }

    public void addDev(XMDevInfo devInfo) {
        devInfos.put(devInfo.getDevId(), devInfo);
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
