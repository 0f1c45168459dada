/*
 * Shows one live video window for a device, with a capture preview, a zoom seek bar and stream
 * switching, and hands all playback work to XMMonitorPresenter. onCreate sizes the window to 16:9
 * and binds the presenter to window 0 plus an extra surface. onResume starts the monitor after a
 * 500 ms delay, onPause stops it and onDestroy releases it, so playback follows the activity's
 * visible lifetime. Zoom flows both ways: the seek bar sets the presenter's scale and scale
 * reports move the seek bar, at 0.4 scale per step. Presenter results arrive through the view
 * interface methods such as onCaptureResult and onPlayState.
 */
package com.xm.activity.device.monitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.activity.device.monitor.contract.XMMonitorContract;
import com.xm.activity.device.monitor.presenter.XMMonitorPresenter;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.media.MultiWinLayout;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMSeekBar;
import com.xm.ui.widget.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

/**
 * 未多窗口
 */
public class XMMonitorActivity extends XMBaseActivity<XMMonitorPresenter> implements XMMonitorContract.IXMMonitorView  {

    private XTitleBar titleBar;
    private MultiWinLayout multiWinLayout;
    private XMSeekBar seekBar;
    /**
     * Second container passed to the presenter alongside window 0; it is looked up in initViews.
     */
    private ViewGroup extraSurface;
    /**
     * Posts the delayed start of onResume; onPause removes what it still holds.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Click handler for the capture button; the saved image path comes back later through
     * onCaptureResult.
     */
    public void onCapture(View view) {
        presenter.capture();
    }

    @Override
    public void onCaptureResult(final String imagePath){
        // The result may arrive off the main thread, so inflating the preview and showing the
        // dialog are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View v = LayoutInflater.from(XMMonitorActivity.this).inflate(R.layout.funsdk_view_test, null);
                XMVrImageView imageView = v.findViewById(R.id.iv_test);
                // Loads the captured file into the VR image view and turns on its gesture handling
                // before the view is shown in a prompt dialog.
                imageView.setImagePath(imagePath);
                imageView.setHasGestureOperate(true);
                XMPromptDlg.onShow(XMMonitorActivity.this, v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funsdk_xm_activity_monitor);

        // Views must be found before setupPlayer runs, because it reads multiWinLayout,
        // extraSurface and titleBar.
        initViews();

        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter's player is released after the base teardown; onPause has already run and
        // stopped playback by this point.
        presenter.destroyMonitor();
    }

    public void onExtraSensor1(View view) {
        // Asks the presenter to switch the playing stream.
        presenter.changeStream();
    }

    public void onExtraSensor2(View view) {
    }

    public void onGetDevAbility(View view) {
        turnToActivity(XMDevAbilityActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A start still waiting from onResume is dropped, so it cannot run after the stop.
        handler.removeCallbacksAndMessages(null);
        presenter.stopMonitor();
    }

    @Override
    public void onPlayState(int state) {
        // Any reported state dismisses the waiting dialog; the state value itself is not checked.
        hideWaitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the monitor 500 ms after resuming, posted on the main looper, rather than inside
        // onResume itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.startMonitor();
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onVideoScaleResult(float scale) {
        // Maps a zoom scale back to seek bar steps at 0.4 per step: a scale of 2.0 gives progress
        // 5, and a scale of 1.0 gives 2 after the int cast truncates 2.5.
        seekBar.setProgress((int) (scale/0.4f));
    }

    /************************************************************************************
     *                              私有方法
     ************************************************************************************/
    //初始化播放器
    private void setupPlayer() {
        ViewGroup.LayoutParams layoutParams = multiWinLayout.getLayoutParams();
        if (layoutParams != null) {
            // Keeps the window at 16:9 relative to the screen width; with integer math a width of
            // 1080 gives 1080*9/16 = 607.
            layoutParams.height = screenWidth * 9 / 16;
        }

        //设置播放容器
        presenter.initMonitorPlayer(multiWinLayout.getWnd(0), extraSurface);

        //更新标题
        titleBar.setTitleText(presenter.getDevId());
    }

    /************************************************************************************
     *                                 界面
     ************************************************************************************/
    private void initViews() {
        titleBar = findViewById(R.id.xb_monitor_title);
        multiWinLayout = findViewById(R.id.fl_monitor_surface);
        // Window gesture callbacks; each one declines the event by returning false or doing
        // nothing, except that a double tap also hides the fish control when it is showing.
        multiWinLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndKeyListener() {
            @Override
            public boolean onTouchEvent(int wnd, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(int wnd, MotionEvent event, boolean isSelected) {
                return false;
            }

            @Override
            public void onFling(View v, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            }

            @Override
            public boolean onKey(int keyCode, KeyEvent event, boolean isCtrl) {
                return false;
            }

            @Override
            public boolean onSingleWnd(int wnd, MotionEvent event, boolean isSelected) {
                return false;
            }

            @Override
            public boolean onSelectedWnd(int wnd, MotionEvent event, boolean isSelected) {
                return false;
            }

            @Override
            public boolean isDisableToChangeWndSize(int wnd) {
                return false;
            }

            @Override
            public void onLongPress(View v, MotionEvent event) {

            }

            @Override
            public boolean onSingleTapConfirmed(int wnd, MotionEvent event, boolean isSelected) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent event) {
                if (presenter.isFishCtrlShow()){
                    presenter.hideFishCtrlShow();
                }
                return false;
            }

        });
        // Exactly one window, so the window from getWnd(0) in setupPlayer is the only playback
        // window.
        multiWinLayout.setViewCount(1);
        extraSurface = findViewById(R.id.fl_extra_surface);


        titleBar.setLeftClick(this);
        seekBar = findViewById(R.id.xm_seekbar);
        seekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts steps to a scale, the inverse of onVideoScaleResult: progress 5 sets a
                // scale of 2.0, and the indicator label shows the raw step number. Only the user's
                // own moves set the scale, not the progress that onVideoScaleResult shows.
                if (fromUser) {
                    presenter.setScale(seekBar.getProgress()*0.4F);
                }
                XMMonitorActivity.this.seekBar.getSeekBar().moveIndicator(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // This listener is never removed, so every layout pass calls showIndicator again with 0
        // and a transparent color.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBar.getSeekBar().showIndicator(0, getResources().getColor(R.color.transparent));
            }
        });
    }

    @Override
    public XMMonitorPresenter getPresenter() {
        // Creates a new presenter bound to this activity as its view.
        return new XMMonitorPresenter(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
