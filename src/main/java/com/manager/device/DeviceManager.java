/*
 * The account's devices as the screens work on them: logs a device in with its stored user and
 * password, makes its players and hands out its config manager. Answers come through
 * OnDevManagerListener.
 */
package com.manager.device;

import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;
import com.manager.device.config.DevConfigManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.monitor.MonitorManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager extends BaseManager implements IFunSDKResult {
    private static DeviceManager instance;
    private final int userId = FunSDK.RegUser(this);
    /** Logins waiting for their answer, by seq. */
    private final Map<Integer, OnDevManagerListener> logins = new HashMap<>();
    private final Map<String, DevConfigManager> configManagers = new HashMap<>();
    private int lastSeq;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** A live player of the device drawing into container; startMonitor plays it. */
    public MediaManager createMonitorPlayer(ViewGroup container, String devId) {
        return new MonitorManager(container, devId);
    }

    public DevConfigManager getDevConfigManager(String devId) {
        return configManagers.computeIfAbsent(devId, DevConfigManager::new);
    }

    /** Logs the device in with the user and password stored in DevDataCenter. */
    public void loginDev(String devId, OnDevManagerListener listener) {
        SDBDeviceInfo device = DevDataCenter.getInstance().getDevInfo(devId).getSdbDevInfo();
        logins.put(++lastSeq, listener);
        FunSDK.DevLogin(userId, devId, device.loginName, device.loginPsw, lastSeq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        OnDevManagerListener listener = logins.remove(ex.seq);
        if (msg.arg1 < 0) {
            listener.onFailed(ex.str, msg.what, null, msg.arg1);
        } else {
            listener.onSuccess(ex.str, msg.what, null);
        }
        return 0;
    }

    public interface OnDevManagerListener {
        void onSuccess(String devId, int msgId, Object result);

        /** errorId: the SDK's error, such as -11301 for a wrong device password. */
        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }
}
