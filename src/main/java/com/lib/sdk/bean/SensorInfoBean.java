/*
 * A device's "SensorInfo" config: how many lens sensors it has and which one its stream shows.
 */
package com.lib.sdk.bean;

public class SensorInfoBean {
    public int sensorCount;
    public int curSensor;
}
