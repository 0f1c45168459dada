/*
 * A device's "SystemFunction" config: its abilities in groups, each on or off. A group the device
 * does not report stays null.
 */
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public Alarm alarm;
    public Encode encode;
    public Net net;

    public static class Alarm {
        public boolean motionDetect;
        public boolean videoBlind;
        public boolean humanDetect;
    }

    public static class Encode {
        public boolean h265;
        public boolean doubleStream;
    }

    public static class Net {
        public boolean wifi;
        public boolean cloud;
    }
}
