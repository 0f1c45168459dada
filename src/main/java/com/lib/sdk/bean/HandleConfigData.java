/*
 * Parses a config's JSON text into its bean.
 */
package com.lib.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class HandleConfigData<T> {
    private T obj;

    /** False when json is not a config of that bean. */
    public boolean getDataObj(String json, Class<T> type) {
        try {
            obj = new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            obj = null;
        }
        return obj != null;
    }

    public T getObj() {
        return obj;
    }
}
