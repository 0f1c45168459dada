/*
 * Reads and switches the lens sensor of a device of several lenses through its "SensorInfo" config;
 * the answers go to the OnSensorChangeListener given last.
 */
package com.manager.device.config;

import com.google.gson.Gson;
import com.lib.sdk.bean.SensorInfoBean;
import com.manager.device.DeviceManager;

import java.util.ArrayList;

/**
 * One instance is shared by all callers, and every answer is delivered to whichever listener was
 * stored last, read when the device replies.
 */
public class SensorManager {
    private static SensorManager instance;
    private OnSensorChangeListener listener;

    /**
     * The instance is created on the first call only, but every call replaces the listener, so
     * answers to an earlier caller's requests go to the newest listener.
     */
    public static synchronized SensorManager getInstance(OnSensorChangeListener listener) {
        if (instance == null) {
            instance = new SensorManager();
        }
        instance.listener = listener;
        return instance;
    }

    /** onGetSensorResult follows with result 0 and the config, or the error id and null. */
    public void getSensor(String devId, int streamType, int chnId) {
        // The read names the "SensorInfo" config on channel chnId and carries no body; info gets
        // null for the JSON here.
        DeviceManager.getInstance().getDevConfigManager(devId).getDevConfig(info(chnId, null, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                // The result arrives as JSON text and Gson parses it into SensorInfoBean; 0 tells
                // the listener it succeeded.
                listener.onGetSensorResult(devId, 0, new Gson().fromJson((String) result, SensorInfoBean.class));
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                // The SDK's errorId goes through as the result, with no bean.
                listener.onGetSensorResult(devId, errorId, null);
            }
        }));
    }

    /** Makes sensor the one the stream shows; onSetSensorResult follows. */
    public void switchSensor(String devId, int sensor, int streamType, int chnId) {
        // The body is built by concatenation; sensor 1 gives {"curSensor":1}.
        String json = "{\"curSensor\":" + sensor + "}";
        DeviceManager.getInstance().getDevConfigManager(devId).setDevConfig(info(chnId, json, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                // Only success or failure reaches the listener; msgId and errorId are dropped.
                listener.onSetSensorResult(devId, true);
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                listener.onSetSensorResult(devId, false);
            }
        }));
    }

    /**
     * Builds the request bound to listener; a null json makes it a read, a body makes it the value
     * to set.
     */
    private static DevConfigInfo info(int chnId, String json, DeviceManager.OnDevManagerListener listener) {
        DevConfigInfo info = DevConfigInfo.create(listener);
        info.setJsonName("SensorInfo");
        info.setChnId(chnId);
        info.setJsonData(json);
        return info;
    }

    public interface OnSensorChangeListener {
        void onInitSensor(String devId, ArrayList<Float> scales);

        void onGetSensorResult(String devId, int result, SensorInfoBean sensorInfoBean);

        void onSetSensorResult(String devId, boolean isSuccess);

        void onSetScaleResult(String devId, float scale, boolean isSuccess);
    }
}
