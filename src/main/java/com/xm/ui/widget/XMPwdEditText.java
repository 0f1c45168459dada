/*
 * A composite password field that inflates a layout holding a password input, a show/hide button
 * and hint labels, all styled from XML attributes. As in the plain field, the constructor reads
 * attributes into fields, and onFinishInflate finds the views, applies the fields and binds
 * listeners, in that order. Pressing the show/hide button changes the masking of this input and,
 * when a partner has been linked, of the partner too. Touching the input can play a one-time
 * slide-and-fade of the top hint label. External text watchers are attached straight to the input
 * rather than held by this class.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.utils.XUtils;

import demo.xm.com.libxmfunsdk.R;

/**
 * Each setter updates both its field and the live child view. linkedEditText is optional and is
 * only read by the show/hide click handler.
 */
public class XMPwdEditText extends LinearLayout {
    private UserPassEditText passwordInput;
    private String hint = "";
    private int hintColor;
    private String initialText = "";
    private int textColor;
    private float textSize;
    private boolean hintAnimation;
    private String afterAnimationHint = "";
    private ButtonCheck showPwdButton;
    private XMPwdEditText linkedEditText;
    private int rightNormalBgId;
    private int rightSelectedBgId;
    private float editHeight;
    private TextView hintAnimationView;
    private int maxLength;
    private TextView hintView;
    private TextView fixedHintView;

    public XMPwdEditText(Context context) {
        this(context, null);
        // Made in code, so no inflater calls onFinishInflate.
        onFinishInflate();
    }

    public XMPwdEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public XMPwdEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // The layout's children are attached directly under this view so findViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.funsdk_layout_xm_pwd_edittext, this, true);
        TypedArray obtained = context.obtainStyledAttributes(attributeSet, R.styleable.XMPwdEditText);
        editHeight = obtained.getDimension(R.styleable.XMPwdEditText_editHeight, XUtils.dp2px(context, 49));
        // Missing string attributes come back as null. Defaults are a 49dp height, 12sp text, a
        // 256-character cap and the hide icons for the button.
        hint = obtained.getString(R.styleable.XMPwdEditText_android_hint);
        hintColor = obtained.getColor(R.styleable.XMPwdEditText_android_textColorHint, context.getResources().getColor(R.color.hint_color));
        rightNormalBgId = obtained.getResourceId(R.styleable.XMPwdEditText_rightSrcNor, R.drawable.icon_pwd_hide_nor);
        rightSelectedBgId = obtained.getResourceId(R.styleable.XMPwdEditText_rightSrcSel, R.drawable.icon_pwd_hide_sel);
        initialText = obtained.getString(R.styleable.XMPwdEditText_android_text);
        textColor = obtained.getColor(R.styleable.XMPwdEditText_android_textColor, context.getResources().getColor(R.color.default_normal_text_color));
        textSize = obtained.getDimension(R.styleable.XMPwdEditText_android_textSize, XUtils.sp2px(context, 12.0f));
        hintAnimation = obtained.getBoolean(R.styleable.XMPwdEditText_hintAnimation, false);
        afterAnimationHint = obtained.getString(R.styleable.XMPwdEditText_afterAnimationHint);
        maxLength = obtained.getInteger(R.styleable.XMPwdEditText_android_maxLength, 256);
        obtained.recycle();
    }

    private void applyStyle() {
        passwordInput.setText(initialText);
        passwordInput.setTextColor(textColor);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        passwordInput.setHint(FunSDK.TS(hint));
        passwordInput.setHintTextColor(hintColor);
        // A single length filter replaces any filters defined in the layout.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The top label gets the hint text here, but its visibility stays as the layout defines
        // it.
        hintView.setText(FunSDK.TS(hint));
        hintAnimationView.setText(FunSDK.TS(hint));

        // The height is written into the existing params before the first layout pass, so it is
        // used when the view is measured.
        ViewGroup.LayoutParams passwordLayoutParams = passwordInput.getLayoutParams();
        if (null != passwordLayoutParams) {
            passwordLayoutParams.height = (int) editHeight;
        }
        showPwdButton.setNormalBg(rightNormalBgId);
        showPwdButton.setSelectedBg(rightSelectedBgId);
    }

    private void bindListeners() {
        showPwdButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checked) {
                // The button's checked flag is inverted before use, and the same value goes to the
                // linked field, so both fields show or hide their text together.
                setPasswordVisible(!checked);
                if (null != linkedEditText) {
                    linkedEditText.showPwd(!checked);
                }
                return true;
            }
        });
        passwordInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, including moves and ups. After the first run the
                // label is visible, so playHintAnimation returns at once.
                playHintAnimation();
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViews();
        applyStyle();
        bindListeners();
    }

    private void findViews() {
        passwordInput = findViewById(R.id.et_pwd);
        showPwdButton = findViewById(R.id.btn_show_pwd);
        hintView = findViewById(R.id.tv_hint);
        hintAnimationView = findViewById(R.id.tv_hint_animation);
        fixedHintView = findViewById(R.id.tv_hint_fixed);
    }

    /**
     * Same sequence as the plain field: only with the hintAnimation attribute, and only while
     * hintView is not yet visible.
     */
    private void playHintAnimation() {
        if (!hintAnimation) {
            return;
        }
        if (hintView.getVisibility() != View.VISIBLE) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        final AnimationSet animationSet = new AnimationSet(true);
        // Deltas are relative to hintView. For example, left 0, top 10 and height 40 start the
        // label at offset (0, 50) and slide it up to y offset 0 while it fades in.
        TranslateAnimation translateAnimation = new TranslateAnimation(hintAnimationView.getLeft(),
                hintView.getLeft(),
                hintAnimationView.getTop() + hintAnimationView.getHeight(),
                0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!TextUtils.isEmpty(afterAnimationHint)) {
                    // At the start of the animation, a non-empty secondary hint replaces the input
                    // hint and is appended in parentheses to both labels.
                    passwordInput.setHint(FunSDK.TS(afterAnimationHint));
                    String text = String.format("%s(%s)", FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
                    hintView.setText(text);
                    fixedHintView.setText(text);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the transform kept by setFillAfter once the animation finishes.
                animationSet.cancel();
                hintView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.setFillAfter(true);
        hintView.startAnimation(animationSet);
    }

    public void setEditHint(String hint) {
        this.hint = hint;
        // The stored hint is used again, through FunSDK.TS, whenever the labels are rebuilt.
        passwordInput.setHint(FunSDK.TS(hint));
        hintView.setText(FunSDK.TS(hint));
        hintAnimationView.setText(FunSDK.TS(hint));
    }

    public void setEditHintColor(int color) {
        hintColor = color;
        passwordInput.setHintTextColor(color);
    }

    public void setEditShowPwdSrcNorId(int resId) {
        rightNormalBgId = resId;
        showPwdButton.setNormalBg(resId);
    }

    public void setEditShowPwdSrcSelId(int resId) {
        rightSelectedBgId = resId;
        showPwdButton.setSelectedBg(resId);
    }

    /**
     * Stores and shows the text as given. The cursor position is left to the EditText.
     */
    public void setEditText(String text) {
        initialText = text;
        passwordInput.setText(text);
    }

    public void setEditTextColor(int color) {
        textColor = color;
        passwordInput.setTextColor(color);
    }

    public void setEditTextSize(int size) {
        textSize = size;
        // TextView.setTextSize(float) treats the number as scaled pixels.
        passwordInput.setTextSize(size);
    }

    /**
     * Sets the button to 1 for shown or 0 for hidden, then applies the matching masking. The
     * linked partner's click handler calls this method.
     */
    public void showPwd(boolean show) {
        if (show) {
            showPwdButton.setBtnValue(1);
        } else {
            showPwdButton.setBtnValue(0);
        }
        setPasswordVisible(show);
    }

    public String getEditText() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * The link is one-way. For two fields to mirror each other, call this on each with the other.
     */
    public void linkOtherPwdEditText(XMPwdEditText otherPwdEditText) {
        linkedEditText = otherPwdEditText;
    }

    /**
     * Watchers are added directly to the input, so several can be attached at once. Null watchers,
     * and calls made before the views are found, are ignored.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if (null != passwordInput && null != watcher) {
            passwordInput.addTextChangedListener(watcher);
        }
    }

    /**
     * Showing always removes the transformation. Hiding installs a PasswordTransformationMethod
     * only when none is set, so an existing transformation is kept. Either change moves the cursor
     * to the end, for example to index 3 for "abc".
     */
    private void setPasswordVisible(boolean visible) {
        if (null == passwordInput) {
            return;
        }
        if (null == passwordInput.getTransformationMethod() && !visible) {
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            passwordInput.setSelection(passwordInput.getText().toString().length());
        } else if (visible) {
            passwordInput.setTransformationMethod(null);
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }
}
