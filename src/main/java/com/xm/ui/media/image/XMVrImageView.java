/*
 * Shows a picture file; with gestures on, a pinch zooms it.
 */
package com.xm.ui.media.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a decoded image file, and when gestures are switched on, a pinch scales the whole view
 * about its centre instead of using the normal image touch handling.
 */
public class XMVrImageView extends ImageView {
    private final ScaleGestureDetector pinch;
    /**
     * Starts false, so touches go to the ImageView until setHasGestureOperate(true) is called.
     */
    private boolean hasGestureOperate;

    public XMVrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScaleX(getScaleX() * detector.getScaleFactor());
                // Y copies the new X scale so both axes stay equal. For example, a scale of 1.0
                // with a factor of 1.25 gives 1.25 on both.
                setScaleY(getScaleX());
                return true;
            }
        });
    }

    public void setImagePath(String path) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and the view then
        // shows no image.
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void setHasGestureOperate(boolean hasGestureOperate) {
        this.hasGestureOperate = hasGestureOperate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures on, every event goes only to the pinch detector, so the base ImageView's
        // click handling sees none of them.
        return hasGestureOperate ? pinch.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
