/*
 * What a player's listeners learn of it: its device, stream type (0 main, 1 sub) and the path of
 * the last picture it saved.
 */
package com.manager.device.media.attribute;

public class PlayerAttribute {
    private final String devId;
    private int streamType;
    private String tempSaveImagePath;

    public PlayerAttribute(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getTempSaveImagePath() {
        return tempSaveImagePath;
    }

    public void setTempSaveImagePath(String tempSaveImagePath) {
        this.tempSaveImagePath = tempSaveImagePath;
    }
}
