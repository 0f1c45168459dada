/*
 * A RecyclerView that reports its first attached child and that child's adapter position to one
 * optional listener after every layout pass and on every touch move.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class XMRecyclerView extends RecyclerView {
    public XMRecyclerView(Context context) {
        super(context);
    }

    public XMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View firstVisibleChild;
    private OnItemScrollChangeListener scrollChangeListener;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Index 0 is the first attached child, which may be only partly visible. With no children
        // this is null.
        firstVisibleChild = getChildAt(0);
        if (scrollChangeListener != null) {
            scrollChangeListener.onChange(firstVisibleChild, getChildPosition(firstVisibleChild));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_MOVE reports. Touch down and touch up pass straight to RecyclerView.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            firstVisibleChild = getChildAt(0);
            if (scrollChangeListener != null) {
                scrollChangeListener.onChange(firstVisibleChild, getChildPosition(firstVisibleChild));
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * A single listener is kept. A later call replaces it, and null stops the reports.
     */
    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public interface OnItemScrollChangeListener {
        void onChange(View firstVisibleChild, int position);
    }
}
