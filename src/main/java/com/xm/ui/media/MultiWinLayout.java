/*
 * Video windows of equal size in a grid (setViewCount); the touch gestures on a window go to the
 * OnMultiWndKeyListener.
 */
package com.xm.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

public class MultiWinLayout extends GridLayout {
    private OnMultiWndKeyListener listener;

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMultiWndListener(OnMultiWndKeyListener listener) {
        this.listener = listener;
    }

    /** Makes count windows, as many columns as fit a square grid. */
    public void setViewCount(int count) {
        // Old windows are removed first, so calling this again replaces the grid rather than
        // adding to it, and indices start again at 0.
        removeAllViews();
        // Columns are ceil(sqrt(count)): 4 windows give 2 columns (2×2), 5 give 3 columns over 2
        // rows, and 1 gives 1.
        setColumnCount((int) Math.ceil(Math.sqrt(count)));
        for (int i = 0; i < count; i++) {
            FrameLayout wnd = new FrameLayout(getContext());
            // Weight 1 on both the row and column spec, together with zero width and height, makes
            // every cell share the grid's space equally.
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            params.height = 0;
            addView(wnd, params);
            listen(wnd, i);
        }
    }

    /**
     * index follows the order in which setViewCount added the windows; for an index outside the
     * grid, getChildAt returns null.
     */
    public FrameLayout getWnd(int index) {
        return (FrameLayout) getChildAt(index);
    }

    private void listen(final FrameLayout wnd, final int index) {
        final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true on down keeps the detector receiving the rest of the gesture;
                // otherwise taps, flings and long presses would never be reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // The window's selected flag is passed as it stands at the moment of the tap.
                return listener.onSingleTapUp(index, event, wnd.isSelected());
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // This fires only once no second tap has followed, so a single tap can be told
                // apart from a double tap.
                return listener.onSingleTapConfirmed(index, event, wnd.isSelected());
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // The double tap, long press and fling callbacks receive the window view itself,
                // while the tap callbacks receive its index.
                return listener.onDoubleTap(wnd, event);
            }

            @Override
            public void onLongPress(MotionEvent event) {
                listener.onLongPress(wnd, event);
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                listener.onFling(wnd, event1, event2, velocityX, velocityY);
                // A fling is always reported as consumed, whatever the listener does with it.
                return true;
            }
        });
        // Without a listener no touch is consumed and no gesture is detected. The
        // non-short-circuit | makes the detector see every event even when onTouchEvent consumes
        // it, so it keeps track of the whole gesture.
        wnd.setOnTouchListener((view, event) -> listener != null
                && (listener.onTouchEvent(index, event) | gestures.onTouchEvent(event)));
    }

    public interface OnMultiWndKeyListener {
        boolean onTouchEvent(int wnd, MotionEvent event);

        boolean onSingleTapUp(int wnd, MotionEvent event, boolean isSelected);

        void onFling(View v, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

        boolean onKey(int keyCode, KeyEvent event, boolean isCtrl);

        boolean onSingleWnd(int wnd, MotionEvent event, boolean isSelected);

        boolean onSelectedWnd(int wnd, MotionEvent event, boolean isSelected);

        boolean isDisableToChangeWndSize(int wnd);

        void onLongPress(View v, MotionEvent event);

        boolean onSingleTapConfirmed(int wnd, MotionEvent event, boolean isSelected);

        boolean onDoubleTap(View v, MotionEvent event);
    }
}
