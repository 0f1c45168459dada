/*
 * The SDK's answer on supported phone numbers: a number rule (regular expression) per area code,
 * and the regions with their area code and server address.
 */
package com.lib.sdk.bean.account;

import java.util.List;

public class PhoneRuleAndRegionBean {
    private List<PhoneRule> phoneRules;
    private List<Region> regions;

    public List<PhoneRule> getPhoneRules() {
        return phoneRules;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public static class PhoneRule {
        private String areaCode;
        private String rule;

        public String getAreaCode() {
            return areaCode;
        }

        public String getRule() {
            return rule;
        }
    }

    public static class Region {
        private String code;
        private String name;
        private String areaCode;
        private String url;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getUrl() {
            return url;
        }
    }
}
