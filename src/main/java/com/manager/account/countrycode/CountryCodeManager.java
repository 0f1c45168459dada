/*
 * Fetches phone rules and supported region codes from the SDK, caches them and reports them to one
 * listener. getSupportAreaCodeList stores the listener, then either sends an SDK request or, once
 * cached, reports the cached data at once with result 0. The SDK answers through OnFunSDKResult
 * with message 5206, which parses the JSON, caches it and notifies the listener. clear drops both,
 * so the next request fetches again.
 */
package com.manager.account.countrycode;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.PhoneRuleAndRegionBean;
import com.manager.account.XMAccountManager;

/**
 * 国际区域码管理
 */
public class CountryCodeManager implements IFunSDKResult, ICountryCodeManager {

    private int sdkId;
    private static CountryCodeManager instance;

    private CountryCodeListener listener;
    private PhoneRuleAndRegionBean phoneRuleAndRegion;

    private CountryCodeManager() {
        initSdk();
    }

    private void initSdk() {
        // Registers this object with the SDK; the returned id is sent with each request so results
        // arrive in OnFunSDKResult.
        sdkId = FunSDK.GetId(sdkId, this);
        XMAccountManager.getInstance().init();
    }

    public static CountryCodeManager getInstance() {
        if (instance == null) {
            instance = new CountryCodeManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what){
            // 获取手机支持的区域码结果
            case EUIMSG.SYS_GET_PHONE_SUPPORT_AREA_CODE:
                // With no listener set, the result is dropped and nothing is cached.
                if (listener != null) {
                    // A negative arg1 or an empty body reports null with arg1 as the error; the
                    // cache stays empty, so the next call requests again.
                    if (msg.arg1 >= 0 && !TextUtils.isEmpty(msgContent.str)) {
                        phoneRuleAndRegion = new Gson().fromJson(msgContent.str, PhoneRuleAndRegionBean.class);
                        listener.onSupportAreaCodeList(phoneRuleAndRegion, msg.arg1);
                    } else {
                        listener.onSupportAreaCodeList(null, msg.arg1);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void clear() {
        listener = null;
        phoneRuleAndRegion = null;
    }

    @Override
    public void getSupportAreaCodeList(String language, CountryCodeListener listener) {
        // Each call replaces the stored listener, so only the latest caller receives a pending SDK
        // result.
        this.listener = listener;
        if (phoneRuleAndRegion == null) {
            FunSDK.SysGetPhoneSupportAreaCodeAndUrl(sdkId, language, 0);
        } else {
            if (listener != null) {
                listener.onSupportAreaCodeList(phoneRuleAndRegion, 0);
            }
        }
    }
}
