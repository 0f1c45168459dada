/*
 * Title bar: the title (android:text) and, at the right, a clickable text (rightText) that calls
 * the listener set with setRightTvClick; setLeftClick adds a back arrow at the left.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.XUtils;

import demo.xm.com.libxmfunsdk.R;

public class XTitleBar extends LinearLayout {
    private final TextView titleView;
    private final TextView rightView;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both strings must be read before a.recycle() below, because a recycled TypedArray may
        // not be read again.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.XTitleBar_android_text));
        // Width 0 with weight 1 gives the title all the spare width, which pushes the right text
        // to the end of the bar.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setText(a.getString(R.styleable.XTitleBar_rightText));
        addView(rightView);
        a.recycle();
    }

    public void setRightTvClick(final OnRightClickListener listener) {
        // Each call replaces the right text's click listener. The listener is only called on a
        // click, so a null listener fails only at that point.
        rightView.setOnClickListener(v -> listener.onRightClick());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setLeftClick(final OnLeftClickListener listener) {
        // Each call creates and inserts a new arrow view, so calling it twice gives two arrows.
        TextView leftView = new TextView(getContext());
        leftView.setText("<");
        // Gives screen readers the back string from resources instead of the bare "<" glyph.
        leftView.setContentDescription(getContext().getString(R.string.libfunsdk_back));
        leftView.setPadding(0, 0, XUtils.dp2px(getContext(), 16), 0);
        leftView.setOnClickListener(v -> listener.onLeftclick());
        // Index 0 puts the arrow before the title, at the left edge.
        addView(leftView, 0);
    }

    public interface OnLeftClickListener {
        void onLeftclick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
