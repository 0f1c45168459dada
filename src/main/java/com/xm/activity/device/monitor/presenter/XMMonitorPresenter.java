/*
 * Drives live preview of one device in two players created inside the caller's containers. The
 * main player has play-state tips plus frame-info and touch listeners; the second player shares
 * the same stream type. setDevId must run first so the device id and sensor manager exist, and
 * initMonitorPlayer must run before start, pause, stop, capture or destroy, which use the players
 * directly. Play-state callbacks go to the view, hand back capture paths and query the current
 * sensor on status 0. Frame info and zoom changes pick which lens sensor to switch to around a 1.6
 * zoom threshold.
 */
package com.xm.activity.device.monitor.presenter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.manager.db.DevDataCenter;
import com.manager.device.DeviceManager;
import com.manager.device.config.PwdErrorManager;
import com.manager.device.config.SensorManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.monitor.MonitorManager;
import com.utils.PathUtils;
import com.video.opengl.OnPlayViewTouchListener;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.monitor.contract.XMMonitorContract;
import com.xm.ui.dialog.XMPromptDlg;

import java.io.File;
import java.util.ArrayList;

public class XMMonitorPresenter extends XMBasePresenter<DeviceManager> implements XMMonitorContract.IXMMonitorPresenter,
        MediaManager.OnMediaManagerListener,
        MediaManager.OnFrameInfoListener,
        SensorManager.OnSensorChangeListener{

    private XMMonitorContract.IXMMonitorView view;
    private MonitorManager mainMonitor;
    private MonitorManager subMonitor;
    /**
     * Applied to both players when they are made, and used to filter frame info and sensor
     * requests; changeStream toggles it with the main player's type.
     */
    private int streamType = 1;

    private SensorManager sensorManager;
    /**
     * -1 until the first multi-lens frame; afterwards it holds the sensor reported then, or the
     * one setScale last chose (1 at or above the threshold, 0 below).
     */
    private int sensorIndex = -1;
    /**
     * Last zoom passed to setScale; it starts at 0, so the first positive call counts as zooming
     * in.
     */
    private float scale;
    /**
     * True when a zoom change stays on the same side of the threshold, and false right after a
     * sensor switch.
     */
    private boolean scaleBelowLimit = false;
    /**
     * Main sensor reported by the latest multi-lens frame on this stream type.
     */
    private int sensorMain;
    private float scaleThreshold = 1.6f;

    public XMMonitorPresenter(XMMonitorContract.IXMMonitorView view) {
        this.view = view;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
        // Registers this presenter as the listener for sensor callbacks.
        sensorManager = SensorManager.getInstance(this);
    }

    @Override
    public void initMonitorPlayer(ViewGroup videoContainer, ViewGroup monitorContainer) {
        mainMonitor = (MonitorManager) manager.createMonitorPlayer(videoContainer, getDevId());
        mainMonitor.setPlayStateTipsEnable(true);
        mainMonitor.setStreamType(streamType);
        mainMonitor.setOnMediaManagerListener(this);
        mainMonitor.setOnFrameInfoListener(this);
        mainMonitor.setOnPlayViewTouchListener(new OnPlayViewTouchListener() {
            @Override
            public void onScale(float scaleFactor, float focusX, View view, MotionEvent motionEvent) {

            }

            @Override
            public void onTrans(float transX, float transY) {

            }

            @Override
            public void onBoundary(boolean isHorBoundary, boolean isVerBoundary) {

            }
        });

        subMonitor = (MonitorManager) manager.createMonitorPlayer(monitorContainer, getDevId());
        subMonitor.setStreamType(streamType);
        subMonitor.setOnMediaManagerListener(this);
    }

    @Override
    public void onMediaPlayState(PlayerAttribute player, int status) {
        view.onPlayState(status);
        // For a saved image the view receives the player's temporary image path.
        if (status == MediaManager.PLAY_STATE_IMAGE_SAVED) {
                if (null != view) {
                    view.onCaptureResult(player.getTempSaveImagePath());
                }
        }else if (status == MediaManager.PLAY_STATE_PLAYING) {
            // 状态为0时获取当前视频流的sensor
            sensorManager.getSensor(player.getDevId(), streamType, -1);
        }
    }

    @Override
    public void onVideoBufferEnd(PlayerAttribute player, MsgContent content) {

    }

    @Override
    public void onShowRateAndTime(PlayerAttribute player, boolean show, String rate, long time) {

    }

    @Override
    public void onFailed(PlayerAttribute player, int msgId, int errorId) {
        if (errorId == -11301) {// 需要弹窗输入密码
            // Expects the device to be present in DevDataCenter; on resubmit only the main player
            // restarts.
            SDBDeviceInfo sdbDevInfo = DevDataCenter.getInstance().getDevInfo(getDevId()).getSdbDevInfo();
            XMPromptDlg.onShowPasswordErrorDialog(view.getActivity(), sdbDevInfo, msgId, new PwdErrorManager.OnRepeatSendMsgListener() {
                @Override
                public void onSendMsg(int msgId) {
                    startMonitor();
                }
            });
        }
    }

    @Override
    public void onPlayStateClick(View view) {

    }

    @Override
    public void onFrameInfo(PlayerAttribute player, SDK_FishEyeFrame fisheyeFrame) {
        // Frames from a player on a different stream type are ignored.
        if (player.getStreamType() == streamType) {
            if (fisheyeFrame instanceof MultiLensParam) {
                sensorMain = ((MultiLensParam) fisheyeFrame).st_1_sensorMain;
                // On the first multi-lens frame, the reported main sensor becomes the current one
                // and the view gets an initial zoom of sensorMain × 1.6, for example 1.6 for
                // sensor 1 and 0 for sensor 0.
                if (sensorIndex == -1) {
                    sensorIndex = sensorMain;
                    float initialScale = ((MultiLensParam) fisheyeFrame).st_1_sensorMain * 1.6f;
                    if (null != view) {
                        view.onVideoScaleResult(initialScale);
                    }
                }else if (sensorMain == sensorIndex) {
                    mainMonitor.
                            setScale(scale % scaleThreshold + 1);
                }
            }
        }
    }

    @Override
    public void setScale(float scale) {
        // Zooming in: going from 1.2 to 1.8 crosses 1.6, so sensor 1 is selected and a switch is
        // requested; going from 1.0 to 1.4 only sets scaleBelowLimit.
        if (scale > this.scale) {
            this.scale = scale;
            if (scale >= scaleThreshold) {
                if (sensorIndex != 1) {
                    sensorIndex = 1;
                    sensorManager.switchSensor(getDevId(), sensorIndex, streamType, -1);
                    scaleBelowLimit = false;
                }
            }else {
                scaleBelowLimit = true;
            }
        }else if (scale < this.scale) {
            this.scale = scale;
            if (scale < scaleThreshold) {
                if (sensorIndex != 0) {
                    sensorIndex = 0;
                    sensorManager.switchSensor(getDevId(), sensorIndex, streamType, -1);
                    scaleBelowLimit = false;
                }
            }else {
                scaleBelowLimit = true;
            }
        }
        // When the chosen sensor matches the frame's main one, the player zoom becomes scale % 1.6
        // + 1 (1.8 gives about 1.2), and the switch request is sent again with the same index.
        if (sensorMain == sensorIndex) {
            mainMonitor.
                    setScale(scale % scaleThreshold + 1);
            sensorManager.switchSensor(getDevId(), sensorIndex, streamType, -1);
        }
    }

    @Override
    public void capture() {
        // Saves into the app's Android path with a trailing separator; the saved path comes back
        // through onMediaPlayState.
        mainMonitor.capture(PathUtils.getAndroidPath(view.getActivity()) + File.separator);
    }

    @Override
    public void changeStream() {
        // The player is stopped before its type changes and then restarted; type 0 becomes 1 and
        // any other type becomes 0.
        mainMonitor.stopPlay();
        streamType = (mainMonitor.getStreamType() == 0) ?
                                    1 : 0;
        mainMonitor.setStreamType(streamType);
        mainMonitor.startMonitor();
    }

    @Override
    public void hideFishCtrlShow() {
        // Does nothing if initMonitorPlayer has not created the players yet.
        if (null != mainMonitor) {
            mainMonitor.closeFishCtrl();
        }
    }

    @Override
    public boolean isFishCtrlShow() {
        if (null != mainMonitor) {
            return mainMonitor.isFishCtrlLayoutShow();
        }
        return false;
    }

    @Override
    public void startMonitor() {
        // Starts only the main player; the second player is not started here.
        mainMonitor.startMonitor();
    }

    @Override
    public void pauseMonitor() {
        mainMonitor.pausePlay();
        subMonitor.pausePlay();
    }

    @Override
    public void stopMonitor() {
        mainMonitor.stopPlay();
        subMonitor.stopPlay();
    }

    @Override
    public void destroyMonitor() {
        mainMonitor.destroyPlay();
        subMonitor.destroyPlay();
    }

    @Override
    public void onInitSensor(String devId, ArrayList<Float> scales) {

    }

    @Override
    public void onGetSensorResult(String devId, int result, SensorInfoBean sensorInfoBean) {

    }

    @Override
    public void onSetSensorResult(String devId, boolean isSuccess) {

    }

    @Override
    public void onSetScaleResult(String devId, float scale, boolean isSuccess) {

    }
}
