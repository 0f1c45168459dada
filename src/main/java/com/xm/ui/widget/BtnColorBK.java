package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The library's button with a coloured background (set in the layout).
 */
public class BtnColorBK extends Button {
    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
