/*
 * The phone's Wi-Fi as Android's WifiManager sees it: the connection, its DHCP details and the
 * last scan's entry of a network.
 */
package com.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class XMWifiManager {
    private final WifiManager wifiManager;
    private WifiInfo wifiInfo;

    private XMWifiManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static XMWifiManager getInstance(Context context) {
        return new XMWifiManager(context);
    }

    /** Reads the connection again; getSSID answers from it. */
    public WifiInfo getWifiInfo() {
        wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo;
    }

    /** The connected network's name as Android gives it (in quotes when it is UTF-8). */
    public String getSSID() {
        return wifiInfo.getSSID();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager.getDhcpInfo();
    }

    /** The last scan's entry of the network named ssid, or null. */
    public ScanResult getCurScanResult(String ssid) {
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }
}
