/*
 * Stand-in for the device SDK (its native library can't be had): frame info of a device of several
 * lenses, naming the sensor the stream shows.
 */
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public int st_1_sensorMain;
}
