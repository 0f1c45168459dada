/*
 * Gestures on a player's video view: pinch zoom (onScale with the step's factor), moves and
 * reaching the picture's edges.
 */
package com.video.opengl;

import android.view.MotionEvent;
import android.view.View;

public interface OnPlayViewTouchListener {
    void onScale(float scaleFactor, float focusX, View view, MotionEvent motionEvent);

    void onTrans(float transX, float transY);

    void onBoundary(boolean isHorBoundary, boolean isVerBoundary);
}
