/*
 * The cloud account: login fetches the account's device list from FunSDK, which checks the name and
 * password; the devices go to DevDataCenter, a failure passes the SDK's error id on. addDev puts a
 * device on the account and into its list.
 */
package com.manager.account;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

public class XMAccountManager extends BaseAccountManager {
    private static XMAccountManager instance;
    private OnAccountManagerListener loginListener;
    private OnAccountManagerListener addDevListener;

    public static synchronized XMAccountManager getInstance() {
        if (instance == null) {
            instance = new XMAccountManager();
        }
        return instance;
    }

    /**
     * The manager registers with FunSDK when it is made, so nothing is left to prepare here.
     */
    public void init() {
    }

    public void login(String userName, String pwd, int loginType, OnAccountManagerListener listener) {
        loginListener = listener;
        FunSDK.SysGetDevList(userId, userName, pwd, loginType);
    }

    public void addDev(XMDevInfo devInfo, OnAccountManagerListener listener) {
        addDevListener = listener;
        FunSDK.SysAddDevice(userId, devInfo.getDevId(), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.SYS_ADD_DEVICE) {
            if (msg.arg1 < 0) {
                addDevListener.onFailed(msg.what, msg.arg1);
                return 0;
            }
            DevDataCenter.getInstance().addDev(new XMDevInfo((SDBDeviceInfo) ex.pData));
            devIds.add(ex.str);
            addDevListener.onSuccess(msg.what);
            return 0;
        }
        if (msg.what != EUIMSG.SYS_GET_DEV_INFO_BY_USER) {
            return super.OnFunSDKResult(msg, ex);
        }
        if (msg.arg1 < 0) {
            loginListener.onFailed(msg.what, msg.arg1);
            return 0;
        }
        DevDataCenter.getInstance().setLoginType(ex.seq);
        devIds.clear();
        for (SDBDeviceInfo info : (SDBDeviceInfo[]) ex.pData) {
            DevDataCenter.getInstance().addDev(new XMDevInfo(info));
            devIds.add(info.devId);
        }
        loginListener.onSuccess(msg.what);
        return 0;
    }
}
