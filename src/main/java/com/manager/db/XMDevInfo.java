/*
 * One device of the account: the SDK's record of it and its last known state (1 online, 0 not).
 */
package com.manager.db;

import com.lib.sdk.struct.SDBDeviceInfo;

public class XMDevInfo {
    private final SDBDeviceInfo sdbDevInfo;
    private int devState;

    public XMDevInfo(SDBDeviceInfo sdbDevInfo) {
        this.sdbDevInfo = sdbDevInfo;
    }

    public SDBDeviceInfo getSdbDevInfo() {
        return sdbDevInfo;
    }

    public String getDevId() {
        return sdbDevInfo.devId;
    }

    public String getDevName() {
        return sdbDevInfo.devName;
    }

    public int getDevState() {
        return devState;
    }

    public void setDevState(int devState) {
        this.devState = devState;
    }
}
