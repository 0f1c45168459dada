/*
 * A seek bar with a bubble over its thumb: showIndicator shows it with a number on a colour,
 * moveIndicator changes its text as the thumb moves.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import demo.xm.com.libxmfunsdk.R;

public class BubbleSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Null while the bubble is hidden. */
    private String indicatorText;
    private int indicatorColor;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDisplayMetrics().density * 12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void showIndicator(int value, int color) {
        indicatorText = String.valueOf(value);
        indicatorColor = color;
        invalidate();
    }

    public void moveIndicator(String text) {
        indicatorText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorText != null && getThumb() != null) {
            float x = getPaddingLeft() + getThumb().getBounds().centerX();
            float size = paint.getTextSize();
            paint.setColor(indicatorColor);
            canvas.drawCircle(x, size, size, paint);
            paint.setColor(getResources().getColor(R.color.default_normal_text_color));
            canvas.drawText(indicatorText, x, size * 1.4f, paint);
        }
    }
}
