/*
 * A button with a value, 1 (selected) or 0: it shows the value as its selected state and with the
 * normal or selected background. A click asks the listener, and a true answer flips the value.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ButtonCheck extends TextView {
    private int value;
    private int normalBg;
    private int selectedBg;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBtnValue() {
        return value;
    }

    public void setBtnValue(int value) {
        this.value = value;
        setSelected(value == 1);
        int bg = value == 1 ? selectedBg : normalBg;
        if (bg != 0) {
            setBackgroundResource(bg);
        }
    }

    public void setNormalBg(int id) {
        normalBg = id;
        setBtnValue(value);
    }

    public void setSelectedBg(int id) {
        selectedBg = id;
        setBtnValue(value);
    }

    public void setOnButtonClick(final OnButtonClickListener listener) {
        setOnClickListener(v -> {
            if (listener.onButtonClick(this, value == 1)) {
                setBtnValue(1 - value);
            }
        });
    }

    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck button, boolean checked);
    }
}
