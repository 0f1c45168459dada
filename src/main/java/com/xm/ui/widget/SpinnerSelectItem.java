/*
 * Holds one Spinner that the constructor creates and adds to this row; callers reach it through
 * getSpinner to set its adapter and listeners.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * A row holding a Spinner.
 */
public class SpinnerSelectItem extends LinearLayout {
    private final Spinner spinner;

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new Spinner(context);
        addView(spinner);
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
