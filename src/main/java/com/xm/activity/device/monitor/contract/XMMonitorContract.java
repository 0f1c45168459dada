/*
 * The live monitor's view and presenter (XMMonitorActivity, XMMonitorPresenter).
 */
package com.xm.activity.device.monitor.contract;

import android.app.Activity;
import android.view.ViewGroup;

public interface XMMonitorContract {
    interface IXMMonitorView {
        /**
         * In MediaManager, a saved picture's path is set on PlayerAttribute before
         * PLAY_STATE_IMAGE_SAVED is reported.
         */
        void onCaptureResult(String imagePath);

        /** state: one of MediaManager.PLAY_STATE_*. */
        void onPlayState(int state);

        void onVideoScaleResult(float scale);

        Activity getActivity();
    }

    /**
     * startMonitor, pauseMonitor, stopMonitor and destroyMonitor follow MediaManager's player;
     * there a destroyed player has left the SDK, so destroy goes last.
     */
    interface IXMMonitorPresenter {
        void setDevId(String devId);

        void initMonitorPlayer(ViewGroup videoContainer, ViewGroup monitorContainer);

        void setScale(float scale);

        void capture();

        void changeStream();

        /**
         * MonitorManager's closeFishCtrl does nothing, and its isFishCtrlLayoutShow always returns
         * false.
         */
        void hideFishCtrlShow();

        boolean isFishCtrlShow();

        void startMonitor();

        void pauseMonitor();

        void stopMonitor();

        void destroyMonitor();
    }
}
