/*
 * Stand-in for the device SDK (its native library can't be had): the msg.what of its answers.
 */
package com.lib;

public class EUIMSG {
    /** arg1: number of devices (pData: SDBDeviceInfo[]), or a negative error id. */
    public static final int SYS_GET_DEV_INFO_BY_USER = 5000;
    /** arg1: 1 online, 0 offline; str: the device id. */
    public static final int SYS_GET_DEV_STATE = 5001;
    /** arg1: 0 (pData: the SDBDeviceInfo now on the account), or a negative error id; str: the device id. */
    public static final int SYS_ADD_DEVICE = 5004;
    /** arg1: 0 (pData: the SDBDeviceInfo of the device that joined the router), or a negative error id. */
    public static final int DEV_SET_WIFI_BY_QR_CODE = 5140;
    /** arg1: 0, or a negative error id; str: the device id. */
    public static final int DEV_LOGIN = 5139;
    /** arg1: the player handle; str: the device id. */
    public static final int START_PLAY = 5508;
    /** arg1: 0; str: the phone rules and regions as JSON. */
    public static final int SYS_GET_PHONE_SUPPORT_AREA_CODE = 5206;
    /** arg1: 1 paused, 0 playing again; str: the device id. */
    public static final int PAUSE_PLAY = 5701;
    /** arg1: 0, or a negative error id; str: the picture's path. */
    public static final int SAVE_IMAGE_FILE = 5702;
    /** pData: the stream's frame info (a MultiLensParam for a device of several lenses). */
    public static final int FRAME_INFO = 5703;
    /** arg1: 0 (pData: the config's JSON text), or a negative error id; str: the device id. */
    public static final int DEV_GET_JSON = 5704;
    /** arg1: 0, or a negative error id; str: the device id. */
    public static final int DEV_SET_JSON = 5705;
}
