/*
 * Receives the phone rules and regions; null with the SDK's error id when they could not be had.
 */
package com.manager.account.countrycode;

import com.lib.sdk.bean.account.PhoneRuleAndRegionBean;

public interface CountryCodeListener {
    void onSupportAreaCodeList(PhoneRuleAndRegionBean phoneRuleAndRegion, int result);
}
