/*
 * Screen sizes, unit conversions, the translation of a layout's texts and the phone's Wi-Fi details.
 */
package com.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xm.ui.base.APP;

public class XUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Replaces the text of every TextView under root with its FunSDK.TS translation.
     */
    public static void translateLayoutLanguage(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setText(FunSDK.TS(textView.getText().toString()));
            } else if (child instanceof ViewGroup) {
                translateLayoutLanguage((ViewGroup) child);
            }
        }
    }

    /** The SSID without the quotes Android puts around a UTF-8 name. */
    public static String initSSID(String ssid) {
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Encryption of a network from its scan capabilities: 2 WPA/WPA2, 1 WEP, 0 open. */
    public static int getEncrypPasswordType(String capabilities) {
        return capabilities.contains("WPA") ? 2 : capabilities.contains("WEP") ? 1 : 0;
    }

    /** The MAC of the phone's Wi-Fi (xx:xx:xx:xx:xx:xx), through the current activity's XMWifiManager. */
    public static String getWiFiMacAddress() {
        return XMWifiManager.getInstance(APP.CurActive()).getWifiInfo().getMacAddress();
    }
}
