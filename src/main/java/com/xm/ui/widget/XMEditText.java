/*
 * A composite text field that inflates a layout holding an EditText, a clear button and a few hint
 * labels, all styled from XML attributes. The constructor only reads attributes into fields.
 * onFinishInflate, which the one-argument constructor calls itself for a field made in code, then
 * looks up the child views, copies those fields onto them and attaches
 * listeners, in that order, because the later two steps use the views found by the first. Every
 * text change is passed first to one optional external watcher, and then, while editable, decides
 * whether the clear button shows. Touching the input can play a slide-and-fade of the top hint
 * label, which may also swap in a secondary hint. That animation runs only while the label is not
 * yet visible.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.utils.XUtils;

import demo.xm.com.libxmfunsdk.R;

/**
 * Fields hold attribute values between construction and onFinishInflate. The public setters update
 * both the field and the live child view.
 */
public class XMEditText extends LinearLayout {
    private EditText inputView;
    private String hint = "";
    private int hintColor;
    private String initialText = "";
    private int textColor;
    private float textSize;
    private boolean hintAnimation;
    private String afterAnimationHint = "";
    private boolean hintFlashing;
    private ButtonCheck clearButton;
    private int rightNormalBgId;
    private int rightSelectedBgId;
    private boolean editable = true;
    private float editHeight;
    private RelativeLayout editBackground;
    private TextWatcher externalWatcher;
    private TextView hintAnimationView;
    private int maxLength;
    private boolean showTopHint = true;
    private TextView hintView;
    private TextView fixedHintView;
    private int backgroundResId;
    private int gravity;
    private boolean showRightButton = true;
    private boolean showButtonOnInit = true;

    public XMEditText(Context context) {
        this(context, null);
        // Made in code, so no inflater calls onFinishInflate.
        onFinishInflate();
    }

    public XMEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public XMEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Runs before any child view is looked up, so only fields are filled here and no view is
        // touched.
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // attachToRoot is true, so the layout's children are added directly under this
        // LinearLayout, where findViews can reach them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.funsdk_layout_xm_edittext, this, true);
        TypedArray obtained = context.obtainStyledAttributes(attributeSet, R.styleable.XMEditText);
        // Defaults when an attribute is absent: 49dp height, 12sp text converted to pixels, a
        // 256-character cap and vertically centred start gravity. getString yields null for
        // missing string attributes, so hint, initialText and afterAnimationHint can be null
        // afterwards.
        editHeight = obtained.getDimension(R.styleable.XMEditText_editHeight, XUtils.dp2px(context, 49));
        hint = obtained.getString(R.styleable.XMEditText_android_hint);
        hintColor = obtained.getColor(R.styleable.XMEditText_android_textColorHint, context.getResources().getColor(R.color.hint_color));
        rightNormalBgId = obtained.getResourceId(R.styleable.XMEditText_rightSrcNor, R.drawable.ic_close_nor);
        rightSelectedBgId = obtained.getResourceId(R.styleable.XMEditText_rightSrcSel, R.drawable.ic_close_sel);
        initialText = obtained.getString(R.styleable.XMEditText_android_text);
        textColor = obtained.getColor(R.styleable.XMEditText_android_textColor, context.getResources().getColor(R.color.default_normal_text_color));
        textSize = obtained.getDimension(R.styleable.XMEditText_android_textSize, XUtils.sp2px(context, 12.0f));
        hintAnimation = obtained.getBoolean(R.styleable.XMEditText_hintAnimation, false);
        afterAnimationHint = obtained.getString(R.styleable.XMEditText_afterAnimationHint);
        maxLength = obtained.getInteger(R.styleable.XMEditText_android_maxLength, 256);
        showTopHint = obtained.getBoolean(R.styleable.XMEditText_showTopHint, true);
        backgroundResId = obtained.getResourceId(R.styleable.XMEditText_android_background, R.drawable.bg_edittext);
        gravity = obtained.getInteger(R.styleable.XMEditText_android_gravity, Gravity.CENTER_VERTICAL | Gravity.START);
        showRightButton = obtained.getBoolean(R.styleable.XMEditText_showRightBtn, true);
        showButtonOnInit = obtained.getBoolean(R.styleable.XMEditText_showBtnInit, true);
        // All reads must come before recycle, since the TypedArray goes back to a shared pool.
        obtained.recycle();
    }

    private void applyStyle() {
        inputView.setText(initialText);
        inputView.setTextColor(textColor);
        // getDimension already returned pixels, so COMPLEX_UNIT_PX stops the size from being
        // scaled a second time.
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputView.setHint(FunSDK.TS(hint));
        inputView.setHintTextColor(hintColor);
        // Replaces any filters from the layout with a single length cap of maxLength characters.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        hintAnimationView.setText(FunSDK.TS(hint));

        // The height applies only if inflation gave the input layout params. The object is changed
        // in place before the first layout pass, so it takes effect when the view is measured.
        ViewGroup.LayoutParams layoutParams = inputView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) editHeight;
        }
        clearButton.setNormalBg(rightNormalBgId);
        clearButton.setSelectedBg(rightSelectedBgId);
        // INVISIBLE keeps space for the hint labels, so revealing hintView later does not shift
        // the input. GONE collapses them entirely.
        if (showTopHint) {
            hintView.setVisibility(View.INVISIBLE);
            fixedHintView.setVisibility(View.INVISIBLE);
            hintView.setText(FunSDK.TS(hint));
        } else {
            hintView.setVisibility(View.GONE);
            fixedHintView.setVisibility(View.GONE);
        }
        if (0 != backgroundResId) {
            editBackground.setBackgroundResource(backgroundResId);
        }
        // Both flags must be true for the clear button to show at start. After that,
        // afterTextChanged and setEditable decide its visibility.
        if (showRightButton && showButtonOnInit) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
        inputView.setGravity(gravity);
    }

    private void bindListeners() {
        clearButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checked) {
                // Emptying the text runs afterTextChanged, which hides this button because the
                // text is now empty.
                inputView.setText("");
                return false;
            }
        });
        inputView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the attempt. Returning false lets the EditText still
                // handle the touch for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playHintAnimation();
                }
                return false;
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The external watcher is called before the internal handling in each of the three
                // callbacks.
                if (null != externalWatcher) {
                    externalWatcher.beforeTextChanged(s, start, count, after);
                }
                // hintFlashing is set by setHintAndFlashing. The first edit afterwards replaces
                // the flashing message with the FunSDK.TS results of hint and afterAnimationHint
                // in the form A(B), or A alone without a secondary hint, restores the normal
                // colour and stops the flash.
                if (hintFlashing) {
                    String text = TextUtils.isEmpty(afterAnimationHint) ? FunSDK.TS(hint)
                            : String.format("%s(%s)", FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
                    hintView.setText(text);
                    hintView.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                    hintView.clearAnimation();
                    hintFlashing = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != externalWatcher) {
                    externalWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != externalWatcher) {
                    externalWatcher.afterTextChanged(s);
                }
                // When the field is not editable, the external watcher is still told, but the
                // clear button keeps the visibility setEditable gave it.
                if (!editable) {
                    return;
                }
                // The button shows only with non-empty text and showRightButton set. For example,
                // deleting the last character hides it.
                if (showRightButton && !TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViews must run first, since applyStyle and bindListeners dereference the views it
        // assigns.
        findViews();
        applyStyle();
        bindListeners();
    }

    private void findViews() {
        inputView = findViewById(R.id.et_input);
        clearButton = findViewById(R.id.btn_clear);
        hintView = findViewById(R.id.tv_hint);
        hintAnimationView = findViewById(R.id.tv_hint_animation);
        fixedHintView = findViewById(R.id.tv_hint_fixed);
        editBackground = findViewById(R.id.rl_edit_bg);
    }

    /**
     * Does nothing unless the hintAnimation attribute is true. hintView is made visible before the
     * animation starts, so any later call returns at the visibility check and the animation plays
     * at most once.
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
        // Deltas are relative to hintView's own position. For example, hintAnimationView with left
        // 16, top 20 and height 30 starts the label at offset (16, 50) and moves it to (hintView's
        // left, 0).
        TranslateAnimation translateAnimation = new TranslateAnimation(hintAnimationView.getLeft(),
                hintView.getLeft(),
                hintAnimationView.getTop() + hintAnimationView.getHeight(),
                0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // AnimationSet(true) shares this interpolator with both children, so the move and the fade
        // from alpha 0 to 1 follow the same accelerate-decelerate curve over 1000 ms.
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The hint swap happens at the start of the animation and only when a secondary
                // hint exists. The input's own hint and both labels change together.
                if (!TextUtils.isEmpty(afterAnimationHint)) {
                    inputView.setHint(FunSDK.TS(afterAnimationHint));
                    String text = String.format("%s(%s)", FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
                    hintView.setText(text);
                    fixedHintView.setText(text);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the end transform kept by setFillAfter, so afterwards the
                // label draws at its own layout position.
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

    /**
     * Disabling also hides the clear button and reveals the top hint. A disabled view does not
     * dispatch to its OnTouchListener, so the touch trigger would no longer fire.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        inputView.setEnabled(editable);
        inputView.setFocusable(editable);
        inputView.setFocusableInTouchMode(editable);
        clearButton.setVisibility(editable && showRightButton ? VISIBLE : GONE);
        if (!editable) {
            playHintAnimation();
        }
    }

    /**
     * The stored value is reused, through FunSDK.TS, whenever the hint labels are formatted later.
     */
    public void setEditHint(String hint) {
        this.hint = hint;
        inputView.setHint(FunSDK.TS(hint));
        hintView.setText(FunSDK.TS(hint));
        hintAnimationView.setText(FunSDK.TS(hint));
    }

    /**
     * Updates the input hint and both hint labels at once, whether or not the animation has run.
     */
    public void setEditAfterAnimationHint(String afterAnimationHint) {
        this.afterAnimationHint = afterAnimationHint;
        inputView.setHint(FunSDK.TS(afterAnimationHint));
        String text = String.format("%s(%s)", FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
        hintView.setText(text);
        fixedHintView.setText(text);
    }

    public void setEditHintColor(int color) {
        hintColor = color;
        inputView.setHintTextColor(color);
    }

    /**
     * A null text is ignored. So is any call before onFinishInflate, while inputView is still
     * null. The cursor is placed after the last character.
     */
    public void setEditText(String text) {
        if (text == null) {
            return;
        }
        if (inputView != null) {
            initialText = text;
            inputView.setText(text);
            inputView.setSelection(inputView.getText().length());
        }
    }

    public void setEditTextColor(int color) {
        textColor = color;
        inputView.setTextColor(color);
    }

    public void setEditTextSize(int size) {
        textSize = size;
        // TextView.setTextSize(float) reads the value in scaled-pixel units.
        inputView.setTextSize(size);
    }

    public void setRightSrcNorId(int resId) {
        rightNormalBgId = resId;
        clearButton.setNormalBg(resId);
    }

    public void setRightSrcSelId(int resId) {
        rightSelectedBgId = resId;
        clearButton.setSelectedBg(resId);
    }

    /**
     * With flashing false, only the label text changes. With flashing true, the label turns red and gets
     * the flash animation until the next edit clears it in beforeTextChanged.
     */
    public void setHintAndFlashing(String text, boolean flashing) {
        hintView.setText(text);
        if (flashing) {
            hintFlashing = flashing;
            hintView.setTextColor(getResources().getColor(R.color.invalid_red));
            hintView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hint_alpha_animation));
        }
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public String getEditText() {
        // Leading and trailing whitespace is dropped, so "  abc " comes back as "abc".
        return inputView.getText().toString().trim();
    }

    public EditText getEditView() {
        return inputView;
    }

    /**
     * Only one watcher is kept. A later call replaces the earlier one and null removes it. The
     * internal watcher set in bindListeners forwards to it.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        externalWatcher = watcher;
    }
}
