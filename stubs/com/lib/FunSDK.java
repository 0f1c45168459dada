/*
 * Stand-in for the device SDK, whose native library can't be had. It keeps its own accounts, each
 * with its devices and their online state, and answers each request through the IFunSDKResult
 * registered under the given user handle, on the main looper (msg.what from EUIMSG).
 */
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FunSDK {
    /** arg1 of a login with an unknown name or a wrong password. */
    public static final int EE_PASSWORD_NOT_VALID = -301;
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static final Map<String, SDBDeviceInfo[]> DEVICES = new HashMap<>();
    private static final Set<String> ONLINE = new HashSet<>();
    private static final Map<Integer, IFunSDKResult> USERS = new HashMap<>();
    private static int lastUser;

    static {
        account("demo", "demo1234", new SDBDeviceInfo("a1b2c3d4e5f60718", "Front door", "admin", "cam1234"),
                new SDBDeviceInfo("a1b2c3d4e5f60729", "Garage", "admin", "cam5678"));
        account("empty", "empty1234");
        ONLINE.add("a1b2c3d4e5f60718");
    }

    private static void account(String name, String password, SDBDeviceInfo... devices) {
        PASSWORDS.put(name, password);
        DEVICES.put(name, devices);
    }

    /** No translations here: a text is shown as given. */
    public static String TS(String key) {
        return key;
    }

    public static synchronized int RegUser(IFunSDKResult result) {
        USERS.put(++lastUser, result);
        return lastUser;
    }

    public static synchronized void UnRegUser(int user) {
        USERS.remove(user);
    }

    public static int SysGetDevList(int user, String name, String password, int seq) {
        boolean valid = password.equals(PASSWORDS.get(name));
        SDBDeviceInfo[] devices = valid ? DEVICES.get(name) : null;
        answer(user, EUIMSG.SYS_GET_DEV_INFO_BY_USER, valid ? devices.length : EE_PASSWORD_NOT_VALID, seq, null, devices);
        return 0;
    }

    public static int SysGetDevState(int user, String devId, int seq) {
        answer(user, EUIMSG.SYS_GET_DEV_STATE, ONLINE.contains(devId) ? 1 : 0, seq, devId, null);
        return 0;
    }

    private static void answer(int user, int what, int arg1, int seq, String str, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IFunSDKResult result = USERS.get(user);
            if (result == null) {
                return;
            }
            MsgContent ex = new MsgContent();
            ex.seq = seq;
            ex.str = str;
            ex.pData = data;
            result.OnFunSDKResult(Message.obtain(null, what, arg1, 0), ex);
        });
    }
}
