/*
 * Holds the details of one shared device: id, token, type, login name, password, permissions,
 * shareTimes and user id, plus constants for a download address. Getters and setters store and
 * return fields unchanged, except the login name getter, which substitutes a default.
 */
package com.lib.sdk.bean.share;

import android.text.TextUtils;

public class DevShareQrCodeInfo {

    /**
     * Ends in "?", so a query string can be appended directly.
     */
    public static final String APP_DOWNLOAD_URL = "https://d.download.example/CSee?";

    public static final String APP_DOWNLOAD_WEB_URL = "https://d.download.example";

    /**
     * The same host as the constant above, with http instead of https.
     */
    public static final String APP_DOWNLOAD_WEB_URL2 = "http://d.download.example";

    public static final String URL_KEY_SHARE_INFO = "shareInfo";

    private String devId;
    private String devToken;
    /**
     * Primitive fields such as devType and shareTimes read as 0 until set.
     */
    private int devType;
    private String dt;
    private String loginName;
    private String permissions;
    private String pwd;
    private long shareTimes;
    private String userId;

    public String getDevId() {
        return devId;
    }

    public String getDevToken() {
        return devToken;
    }

    public int getDevType() {
        return devType;
    }

    public String getDt() {
        return dt;
    }

    // Falls back to the default device account when no login name is set
    public String getLoginName() {
        // For example, null or "" returns "admin", while "user1" returns "user1".
        return TextUtils.isEmpty(loginName) ? "admin" : loginName;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getPwd() {
        return pwd;
    }

    public long getShareTimes() {
        return shareTimes;
    }

    public String getUserId() {
        return userId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setLoginName(String loginName) {
        // Stores null or empty as given, so the field can differ from what getLoginName returns.
        this.loginName = loginName;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
