/*
 * A list row: title and tip under it, a text at the right. The title is also the row's
 * description, so the row is found (and read out) by it.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListSelectItem extends LinearLayout {
    private final TextView titleView, tipView, rightView;

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        tipView = new TextView(context);
        rightView = new TextView(context);
        texts.addView(titleView);
        texts.addView(tipView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        setContentDescription(title);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }
}
