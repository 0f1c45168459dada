/*
 * Stand-in for the device SDK (its native library can't be had): one device of an account.
 */
package com.lib.sdk.struct;

public class SDBDeviceInfo {
    public String devId;
    public String devName;
    public String loginName;
    public String loginPsw;
    public int channelCount = 1;

    public SDBDeviceInfo(String devId, String devName, String loginName, String loginPsw) {
        this.devId = devId;
        this.devName = devName;
        this.loginName = loginName;
        this.loginPsw = loginPsw;
    }
}
