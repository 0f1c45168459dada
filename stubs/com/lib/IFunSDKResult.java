/*
 * Stand-in for the device SDK (its native library can't be had): the receiver of FunSDK's answers.
 */
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
