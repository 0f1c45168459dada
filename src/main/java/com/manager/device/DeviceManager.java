/*
 * Work on devices through FunSDK: here bringing a new device onto the phone's router. The QR code
 * carries the router's details for the device to read; the SDK then waits for the device to report
 * that it joined.
 */
package com.manager.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;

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
import com.manager.db.XMDevInfo;

import java.util.Map;

public class DeviceManager extends BaseManager implements IFunSDKResult {
    /** Width and height of the QR code image in pixels. */
    private static final int QR_CODE_SIZE = 300;
    private static DeviceManager instance;
    private final int userId = FunSDK.RegUser(this);
    private OnDevWiFiSetListener devWiFiSetListener;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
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
        }
        return 0;
    }

    public interface OnDevWiFiSetListener {
        /** A device joined the router. */
        void onDevWiFiSetResult(XMDevInfo devInfo);

        /** The process's state; negative: it failed with that error id. */
        void onDevWiFiSetState(int state);
    }
}
