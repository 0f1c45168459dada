/*
 * Reads and writes the configs of one device by JSON name, with the password stored for it in
 * DevDataCenter. onSuccess gets the read config's JSON text; onFailed the SDK's error id.
 */
package com.manager.device.config;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.db.DevDataCenter;

import java.util.HashMap;
import java.util.Map;

public class DevConfigManager implements IFunSDKResult {
    private final String devId;
    private final int userId = FunSDK.RegUser(this);
    /** Requests waiting for their answer, by seq. */
    private final Map<Integer, DevConfigInfo> requests = new HashMap<>();
    private int lastSeq;

    public DevConfigManager(String devId) {
        this.devId = devId;
    }

    public void getDevConfig(DevConfigInfo info) {
        FunSDK.DevGetConfigByJson(userId, devId, info.getJsonName(), info.getChnId(), send(info));
    }

    public void setDevConfig(DevConfigInfo info) {
        FunSDK.DevSetConfigByJson(userId, devId, info.getJsonName(), info.getJsonData(), info.getChnId(), send(info));
    }

    private int send(DevConfigInfo info) {
        SDBDeviceInfo device = DevDataCenter.getInstance().getDevInfo(devId).getSdbDevInfo();
        FunSDK.DevSetLocalPwd(devId, device.loginName, device.loginPsw);
        requests.put(++lastSeq, info);
        return lastSeq;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        DevConfigInfo info = requests.remove(ex.seq);
        if (msg.arg1 < 0) {
            info.getListener().onFailed(devId, msg.what, info.getJsonName(), msg.arg1);
        } else {
            info.getListener().onSuccess(devId, msg.what, ex.pData);
        }
        return 0;
    }
}
