/*
 * What follows a device password error: once the user gives the password again, the failed
 * request is sent again through OnRepeatSendMsgListener.
 */
package com.manager.device.config;

public class PwdErrorManager {
    public interface OnRepeatSendMsgListener {
        /** msgId: the request that failed. */
        void onSendMsg(int msgId);
    }
}
