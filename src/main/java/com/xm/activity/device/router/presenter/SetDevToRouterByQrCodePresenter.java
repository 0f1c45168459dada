/*
 * Builds a QR code image carrying the phone's current Wi-Fi details so a device can join the same
 * router, and reports the outcome to the view. startSetDevToRouterByQrCode gathers the SSID,
 * encryption type, DHCP address and MAC from XMWifiManager. It passes them to DeviceManager to
 * draw the bitmap and register a result listener, then starts the process;
 * stopSetDevToRouterByQrCode ends it. A device that joins is saved locally or to the account,
 * depending on the login type.
 */
package com.xm.activity.device.router.presenter;

import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Message;
import android.text.format.Formatter;

import com.lib.MsgContent;
import com.manager.account.AccountManager;
import com.manager.account.BaseAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.utils.XMWifiManager;
import com.utils.XUtils;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.router.contract.SetDevToRouterByQrCodeContract;

public class SetDevToRouterByQrCodePresenter extends XMBasePresenter<DeviceManager> implements SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodePresenter {

    private SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodeView view;
    private XMWifiManager wifiManager;
    /**
     * Scan entry for the current SSID, replaced on each start call.
     */
    private ScanResult scanResult;

    public SetDevToRouterByQrCodePresenter(SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodeView view) {
        this.view = view;
        wifiManager = XMWifiManager.getInstance(view.getContext());
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public Bitmap startSetDevToRouterByQrCode() {
        wifiManager.getWifiInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String ssid = XUtils.initSSID(wifiManager.getSSID());
        scanResult = wifiManager.getCurScanResult(ssid);

        // Encryption type is derived from the capabilities string of the current network's scan
        // entry; a network missing from the scan (hidden, or not scanned yet) counts as open.
        int type = XUtils.getEncrypPasswordType(scanResult == null ? "" : scanResult.capabilities);
        int ip = dhcpInfo.ipAddress;
        // Formatter.formatIpAddress reads the int in the byte order DhcpInfo uses and yields a
        // dotted string such as 192.168.1.5.
        String strIP = Formatter.formatIpAddress(ip);
        // Colons are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        String mac = XUtils.getWiFiMacAddress().replace(":", "");

        Bitmap bitmap = manager.initDevToRouterByQrCode(ssid,
                "",
                type,
                mac,
                strIP,
                new DeviceManager.OnDevWiFiSetListener() {
                    @Override
                    public void onDevWiFiSetResult(XMDevInfo devInfo) {
                        // Login type 0 stores the device only in the local data center; any other
                        // type adds it through the account, and the view hears that add's result.
                        if (DevDataCenter.getInstance().getLoginType() == 0) {
                            DevDataCenter.getInstance().addDev(devInfo);
                            view.onSetDevToRouterResult(true, devInfo);
                        }else {
                            AccountManager.getInstance().addDev(devInfo, new BaseAccountManager.OnAccountManagerListener() {
                                @Override
                                public void onSuccess(int msgId) {
                                    view.onSetDevToRouterResult(true, devInfo);
                                }

                                @Override
                                public void onFailed(int msgId, int errorCode) {
                                    view.onSetDevToRouterResult(false, devInfo);
                                }

                                @Override
                                public void onFunSDKResult(Message msg, MsgContent msgContent) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onDevWiFiSetState(int state) {
                        // Only negative states count as failure; zero and positive states produce
                        // no call to the view.
                        if (state < 0){
                            view.onSetDevToRouterResult(false, null);
                        }
                    }
                });
        // Started only after initDevToRouterByQrCode has built the code and registered the
        // listener.
        manager.startDevToRouterByQrCode();
        return bitmap;
    }

    @Override
    public void stopSetDevToRouterByQrCode() {
        manager.stopDevToRouterByQrCode();
    }
}
