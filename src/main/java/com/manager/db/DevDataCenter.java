/*
 * The process's known devices, by device id.
 */
package com.manager.db;

import java.util.HashMap;
import java.util.Map;

public class DevDataCenter {
    private static DevDataCenter instance;
    private final Map<String, XMDevInfo> devInfos = new HashMap<>();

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
}
