/*
 * One player of a device: its video view inside the given container, optionally a text over it
 * telling the play state, and the stream's pause, picture capture, zoom and stop. The SDK's
 * answers come back as play states (PLAY_STATE_*), frame info and failures to the listeners.
 */
package com.manager.device.media;

import android.os.Message;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.manager.device.media.attribute.PlayerAttribute;
import com.video.opengl.OnPlayViewTouchListener;

import demo.xm.com.libxmfunsdk.R;

public abstract class MediaManager implements IFunSDKResult {
    public static final int PLAY_STATE_PLAYING = 0;
    public static final int PLAY_STATE_PAUSED = 1;
    public static final int PLAY_STATE_OPENING = 2;
    public static final int PLAY_STATE_STOPPED = 3;
    /** Not a state: a picture was saved, at getTempSaveImagePath. */
    public static final int PLAY_STATE_IMAGE_SAVED = 19;
    /** Tip texts of the states above, by state. */
    private static final int[] STATE_TIPS = {R.string.libfunsdk_playing, R.string.libfunsdk_paused,
            R.string.libfunsdk_opening, R.string.libfunsdk_stopped};

    protected final int userId = FunSDK.RegUser(this);
    protected final PlayerAttribute attribute;
    protected final ViewGroup container;
    protected final SurfaceView playView;
    /** Handle of the open stream, 0 while none is open. */
    protected int playHandle;
    protected int playState = PLAY_STATE_STOPPED;
    protected OnMediaManagerListener listener;
    private TextView stateTips;
    private OnFrameInfoListener frameInfoListener;
    private OnPlayViewTouchListener touchListener;

    protected MediaManager(ViewGroup container, String devId) {
        this.container = container;
        attribute = new PlayerAttribute(devId);
        playView = new SurfaceView(container.getContext());
        container.addView(playView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScaleGestureDetector pinch = new ScaleGestureDetector(container.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(playView.getScaleX() * detector.getScaleFactor());
                if (touchListener != null) {
                    touchListener.onScale(detector.getScaleFactor(), detector.getFocusX(), playView, null);
                }
                return true;
            }
        });
        playView.setOnTouchListener((view, event) -> pinch.onTouchEvent(event) && pinch.isInProgress());
    }

    public void setOnMediaManagerListener(OnMediaManagerListener listener) {
        this.listener = listener;
    }

    public void setOnFrameInfoListener(OnFrameInfoListener frameInfoListener) {
        this.frameInfoListener = frameInfoListener;
    }

    public void setOnPlayViewTouchListener(OnPlayViewTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** Shows the play state over the video; a click on it goes to onPlayStateClick. */
    public void setPlayStateTipsEnable(boolean enable) {
        if (enable && stateTips == null) {
            stateTips = new TextView(container.getContext());
            stateTips.setText(STATE_TIPS[playState]);
            stateTips.setOnClickListener(view -> listener.onPlayStateClick(view));
            container.addView(stateTips);
        } else if (!enable && stateTips != null) {
            container.removeView(stateTips);
            stateTips = null;
        }
    }

    public int getStreamType() {
        return attribute.getStreamType();
    }

    /** Taken by the next start of the stream. */
    public void setStreamType(int streamType) {
        attribute.setStreamType(streamType);
    }

    /** Zooms the video by scale (1: the whole picture). */
    public void setScale(float scale) {
        playView.setScaleX(scale);
        playView.setScaleY(scale);
    }

    /** Saves the picture the stream shows into the folder dir; PLAY_STATE_IMAGE_SAVED follows. */
    public void capture(String dir) {
        FunSDK.MediaSnapImage(userId, playHandle, dir + attribute.getDevId() + "_" + System.currentTimeMillis() + ".jpg", 0);
    }

    public void pausePlay() {
        if (playHandle != 0) {
            FunSDK.MediaPause(userId, playHandle, 1, 0);
        }
    }

    public void stopPlay() {
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = 0;
            setPlayState(PLAY_STATE_STOPPED);
        }
    }

    /** Stops the stream and lets the SDK forget this player. */
    public void destroyPlay() {
        stopPlay();
        FunSDK.UnRegUser(userId);
    }

    protected void setPlayState(int state) {
        playState = state;
        if (stateTips != null) {
            stateTips.setText(STATE_TIPS[state]);
        }
        listener.onMediaPlayState(attribute, state);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            listener.onFailed(attribute, msg.what, msg.arg1);
        } else if (msg.what == EUIMSG.START_PLAY) {
            setPlayState(PLAY_STATE_PLAYING);
        } else if (msg.what == EUIMSG.PAUSE_PLAY) {
            setPlayState(msg.arg1 == 1 ? PLAY_STATE_PAUSED : PLAY_STATE_PLAYING);
        } else if (msg.what == EUIMSG.SAVE_IMAGE_FILE) {
            attribute.setTempSaveImagePath(ex.str);
            listener.onMediaPlayState(attribute, PLAY_STATE_IMAGE_SAVED);
        } else if (msg.what == EUIMSG.FRAME_INFO && frameInfoListener != null) {
            frameInfoListener.onFrameInfo(attribute, (SDK_FishEyeFrame) ex.pData);
        }
        return 0;
    }

    public interface OnMediaManagerListener {
        /** state: one of PLAY_STATE_*. */
        void onMediaPlayState(PlayerAttribute player, int state);

        void onVideoBufferEnd(PlayerAttribute player, MsgContent content);

        void onShowRateAndTime(PlayerAttribute player, boolean show, String rate, long time);

        /** msgId: the request that failed; errorId: the SDK's error. */
        void onFailed(PlayerAttribute player, int msgId, int errorId);

        void onPlayStateClick(View view);
    }

    public interface OnFrameInfoListener {
        void onFrameInfo(PlayerAttribute player, SDK_FishEyeFrame frame);
    }
}
