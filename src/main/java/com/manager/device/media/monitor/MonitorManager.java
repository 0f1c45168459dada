/*
 * A live player: startMonitor logs the device in and opens its real-time stream (or plays a
 * paused one on). It has no fisheye controls.
 */
package com.manager.device.media.monitor;

import android.view.ViewGroup;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;

public class MonitorManager extends MediaManager {
    public MonitorManager(ViewGroup container, String devId) {
        super(container, devId);
    }

    /**
     * A paused stream is resumed on its existing handle with flag 0 instead of being opened again.
     * Otherwise OPENING is shown, the device is logged in, and its stream opens.
     */
    public void startMonitor() {
        if (playState == PLAY_STATE_PAUSED) {
            FunSDK.MediaPause(userId, playHandle, 0, 0);
            return;
        }
        setPlayState(PLAY_STATE_OPENING);
        DeviceManager.getInstance().loginDev(attribute.getDevId(), new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                // The stream opens on channel 0 with the stream type set at this moment, drawn
                // into playView; PLAYING follows from START_PLAY in OnFunSDKResult.
                playHandle = FunSDK.MediaRealPlay(userId, devId, 0, getStreamType(), playView, 0);
                // A negative handle is reported through onFailed as a START_PLAY failure, with the
                // handle as the error id.
                if (playHandle < 0) {
                    onFailed(devId, EUIMSG.START_PLAY, null, playHandle);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                // Clearing the handle makes pausePlay and stopPlay skip the SDK call.
                playHandle = 0;
                setPlayState(PLAY_STATE_STOPPED);
                listener.onFailed(attribute, msgId, errorId);
            }
        });
    }

    public boolean isFishCtrlLayoutShow() {
        return false;
    }

    public void closeFishCtrl() {
    }
}
