/*
 * Draws a horizontal record timeline: coloured blocks for recorded slots decoded from a
 * two-dimensional char array, a frame, five tick marks and an optional time label. Callers set the
 * data, label, time unit and show flag through setters. These only store values, so the view
 * changes on its next draw. While show is false, onDraw draws nothing. Each char packs two 4-bit
 * colour indexes into RecordInfo.color_type, low nibble first, and each index fills one slot of
 * the strip.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.data.RecordInfo;

import demo.xm.com.libxmfunsdk.R;

public class XMRecordView extends View {
    /**
     * Rows are read in order and each char covers two consecutive slots. Null rows are skipped
     * without using any slots.
     */
    private char[][] data;
    private Paint dataPaint = new Paint();
    private Paint axisPaint = new Paint();
    private String timeText;
    private boolean show = false;
    private boolean lastTime = false;
    private int timeLineColor;
    private int timeAxisColor;
    private float timeTextSize;
    private float timeTextBottomMargin;
    private float lineStrokeWidth;
    private int timeAxisAlpha;
    /**
     * Divisor in the slot geometry. onDraw divides by it, so callers set it with setTimeUnit
     * before the view is shown.
     */
    private int timeUnit;

    /**
     * Only the attribute constructor assigns colours, sizes and alpha. Here those fields keep
     * their Java defaults of zero.
     */
    public XMRecordView(Context context) {
        super(context);
        initPaints();
    }

    public XMRecordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.TimeAxis);
        timeLineColor = array.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
        timeAxisColor = array.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
        timeTextSize = array.getDimension(R.styleable.TimeAxis_TimeTextSize, 25f);
        timeTextBottomMargin = array.getDimension(R.styleable.TimeAxis_TimeTextSize, 5f);
        lineStrokeWidth = array.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5F);
        // 204 is the default alpha for record blocks, on the 0–255 scale Paint uses.
        timeAxisAlpha = array.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 204);
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        dataPaint.setStrokeWidth(lineStrokeWidth);
        dataPaint.setAntiAlias(true);
        dataPaint.setAlpha(timeAxisAlpha);

        axisPaint.setStrokeWidth(lineStrokeWidth);
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(timeLineColor);
        axisPaint.setTextSize(timeTextSize);
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        if (data != null && data.length > 0) {
            /*
             * 画录像数据
             */
            int slot = 0;
            for (char[] row : data) {
                if (row == null) continue;
                for (char packedSlots : row) {
                    // The low nibble selects the colour for the first of this char's two slots.
                    int colorIndex = (packedSlots & 0x0f);

                    // Index 0 and indexes beyond the colour table draw nothing. slot still
                    // advances, so later slots keep their positions.
                    if (colorIndex < RecordInfo.color_type.length && colorIndex > 0) {
                        dataPaint.setColor(RecordInfo.color_type[colorIndex]);
                        // Integer maths gives slot n the range n*60*width/timeUnit to
                        // (n+1)*60*width/timeUnit. For example, width 720 and timeUnit 1440 make
                        // slot 3 span x 90 to 120. The bottom 40 px are left for ticks and the
                        // label.
                        canvas.drawRect(slot * 60 * getWidth() / timeUnit, 0,
                                (slot + 1) * 60 * getWidth() / timeUnit, getHeight() - 40, dataPaint);
                    }
                    ++slot;

                    // The high nibble fills the next slot. For example, char 0x21 draws colour 1
                    // in slot n and colour 2 in slot n+1.
                    colorIndex = ((packedSlots >> 4) & 0x0f);
                    if (colorIndex < RecordInfo.color_type.length && colorIndex > 0) {
                        dataPaint.setColor(RecordInfo.color_type[colorIndex]);
                        canvas.drawRect(slot * 60 * getWidth() / timeUnit, 0,
                                (slot + 1) * 60 * getWidth() / timeUnit, getHeight() - 40, dataPaint);
                    }
                    ++slot;
                }
            }
        }

        // The top border, the baseline 40 px above the bottom, and a left edge running down
        // through the tick area.
        canvas.drawLine(0, 1, getWidth(), 1, axisPaint);
        canvas.drawLine(0, getHeight() - 40, getWidth(), getHeight() - 40, axisPaint);
        canvas.drawLine(1, getHeight() - 40, 1, getHeight(), axisPaint);

        /*
         * 画刻度
         */
        for (int i = 1; i < 6; i++) {
            // Five ticks split the width into sixths. With width 600 they sit at x 100, 200, 300,
            // 400 and 500, each 20 px tall below the baseline.
            canvas.drawLine(getWidth() * i / 6, getHeight() - 40, getWidth() * i / 6, getHeight() - 20,
                    axisPaint);
        }
        /*
         * 画时间
         */
        if (null != timeText && timeText.length() > 0) {
            // The label starts at x 0, with its text baseline timeTextBottomMargin pixels above
            // the bottom edge.
            canvas.drawText(timeText, 0, getHeight() - timeTextBottomMargin, axisPaint);
        }
        super.onDraw(canvas);
    }

    public void setData(char[][] data) {
        this.data = data;
    }

    public void setLastTime(boolean lastTime) {
        this.lastTime = lastTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowTime(String timeText) {
        this.timeText = timeText;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }

}
