/*
 * A text centred over an image: the bubble label of the scale seek bars.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Two stacked children fill the frame: an image behind and centred text in front.
 */
public class ImageTextView extends FrameLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ImageTextView(Context context) {
        // Lets code build it without a layout, with no attributes.
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the frame whatever its aspect ratio, so the background
        // always covers the whole view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Added before the text view, so the text is drawn over the image.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(float size) {
        // COMPLEX_UNIT_PX takes the value as raw pixels; the one-argument TextView.setTextSize
        // would read it as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
