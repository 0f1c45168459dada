/*
 * The frame of an HTTP server's answer: code (0, 200 or 2000 for success), message and data.
 */
package com.manager.base.http;

import com.google.gson.JsonElement;

public class BaseResp {
    int code;
    String msg;
    JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
