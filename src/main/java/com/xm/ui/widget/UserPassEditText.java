package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input of XMPwdEditText (its masking is set in the layout).
 */
public class UserPassEditText extends EditText {
    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
