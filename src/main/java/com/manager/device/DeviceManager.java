/*
 * The account's devices as the screens work on them, through FunSDK: logs a device in with its
 * stored user and password, makes its players and hands out its config manager (answers come
 * through OnDevManagerListener), and brings a new device onto the phone's router. The QR code
 * carries the router's details for the device to read; the SDK then waits for the device to report
 * that it joined.
 */
package com.manager.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.config.DevConfigManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.monitor.MonitorManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager extends BaseManager implements IFunSDKResult {
    /** Width and height of the QR code image in pixels. */
    private static final int QR_CODE_SIZE = 300;
    private static DeviceManager instance;
    private final int userId = FunSDK.RegUser(this);
    /** Logins waiting for their answer, by seq. */
    private final Map<Integer, OnDevManagerListener> logins = new HashMap<>();
    private final Map<String, DevConfigManager> configManagers = new HashMap<>();
    private int lastSeq;
    private OnDevWiFiSetListener devWiFiSetListener;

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

    /**
     * Draws the QR code of the router's details, one "key:value" a line (S ssid, P password,
     * E encryption type, M the phone's MAC, I its IP), and keeps the listener for the process;
     * null when the details do not fit a QR code.
     */
    public Bitmap initDevToRouterByQrCode(String ssid, String pwd, int encrypType, String mac, String ip, OnDevWiFiSetListener listener) {
        devWiFiSetListener = listener;
        String content = "S:" + ssid + "\nP:" + pwd + "\nE:" + encrypType + "\nM:" + mac + "\nI:" + ip;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[QR_CODE_SIZE * QR_CODE_SIZE];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % QR_CODE_SIZE, i / QR_CODE_SIZE) ? Color.BLACK : Color.WHITE;
            }
            return Bitmap.createBitmap(pixels, QR_CODE_SIZE, QR_CODE_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    public void startDevToRouterByQrCode() {
        FunSDK.DevStartSetWiFiByQrCode(userId, 0);
    }

    public void stopDevToRouterByQrCode() {
        FunSDK.DevStopSetWiFiByQrCode(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.DEV_SET_WIFI_BY_QR_CODE) {
            if (msg.arg1 < 0) {
                devWiFiSetListener.onDevWiFiSetState(msg.arg1);
            } else {
                devWiFiSetListener.onDevWiFiSetResult(new XMDevInfo((SDBDeviceInfo) ex.pData));
            }
            return 0;
        }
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

    public interface OnDevWiFiSetListener {
        /** A device joined the router. */
        void onDevWiFiSetResult(XMDevInfo devInfo);

        /** The process's state; negative: it failed with that error id. */
        void onDevWiFiSetState(int state);
    }
}
