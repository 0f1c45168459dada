/*
 * Title bar: at the left a clickable text (leftText, such as a back arrow) that calls the listener
 * set with setLeftClick, the title (android:text) and, at the right, a clickable text (rightText)
 * that calls the listener set with setRightTvClick.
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
    private final TextView leftView;
    private final TextView rightView;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        leftView = new TextView(context);
        leftView.setText(a.getString(R.styleable.XTitleBar_leftText));
        leftView.setPadding(0, 0, XUtils.dp2px(context, 16), 0);
        addView(leftView);
        TextView titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.XTitleBar_android_text));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setText(a.getString(R.styleable.XTitleBar_rightText));
        addView(rightView);
        a.recycle();
    }

    public void setLeftClick(final OnLeftClickListener listener) {
        leftView.setOnClickListener(v -> listener.onLeftclick());
    }

    public void setRightTvClick(final OnRightClickListener listener) {
        rightView.setOnClickListener(v -> listener.onRightClick());
    }

    public interface OnLeftClickListener {
        void onLeftclick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
