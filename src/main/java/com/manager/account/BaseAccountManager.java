/*
 * Base of the account managers: registers itself with FunSDK for the answers, keeps the account's
 * device ids and refreshes each device's online state, reporting back through the listeners.
 */
package com.manager.account;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAccountManager extends BaseManager implements IFunSDKResult {
    protected final int userId = FunSDK.RegUser(this);
    protected final List<String> devIds = new ArrayList<>();
    private OnDevStateListener devStateListener;
    private int pendingStates;

    public List<String> getDevList() {
        return devIds;
    }

    /**
     * Asks the SDK for each device's state; onUpdateCompleted follows the last answer (at once for
     * an empty list).
     */
    public void updateAllDevStateFromServer(List<String> devIds, OnDevStateListener listener) {
        devStateListener = listener;
        pendingStates = devIds.size();
        if (pendingStates == 0) {
            listener.onUpdateCompleted();
        }
        for (String devId : devIds) {
            FunSDK.SysGetDevState(userId, devId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.SYS_GET_DEV_STATE) {
            DevDataCenter.getInstance().getDevInfo(ex.str).setDevState(msg.arg1);
            devStateListener.onUpdateDevState(ex.str);
            if (--pendingStates == 0) {
                devStateListener.onUpdateCompleted();
            }
        }
        return 0;
    }

    public interface OnAccountManagerListener {
        void onSuccess(int requestType);

        void onFailed(int requestType, int errorId);

        void onFunSDKResult(Message msg, MsgContent msgContent);
    }

    public interface OnDevStateListener {
        void onUpdateCompleted();

        void onUpdateDevState(String devId);
    }
}
