/*
 * Puts an XMScaleSeekBar next to an ImageTextView label that follows the selected dot up and down.
 * The constructor inflates a layout, finds both children and configures the bar from the same
 * ScaleSeekBar attributes. onFinishInflate then registers a touch listener on the bar that places,
 * updates and hides the label. The other public methods just forward to the inner bar.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.utils.XUtils;

import demo.xm.com.libxmfunsdk.R;

public class XMScaleVerticalSeekBar extends LinearLayout {

	private ImageTextView indicator;
	private XMScaleSeekBar seekBar;

	public int getProgress() {
		return seekBar.getProgress();
	}

	public int getSmallSubCount() {
		return seekBar.getSmallSubCount();
	}

	public int getSubCount() {
		return seekBar.getSubCount();
	}

	public boolean isMoving() {
		return seekBar.isMoving();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		seekBar.setOnSeekBarTouchListener(new XMScaleSeekBar.OnSeekBarTouchListener() {
			@Override
			public void onTouchEvent(MotionEvent event, float y) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						indicator.setY(y - (indicator.getMeasuredHeight() / 2));
						indicator.setText(String.format("%.1fX", seekBar.getProgress() / (seekBar.getSmallSubCount() * 1.0f) + 1));
						indicator.setVisibility(VISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						indicator.setY(y - (indicator.getMeasuredHeight() / 2));
						indicator.setText(String.format("%.1fX", seekBar.getProgress() / (seekBar.getSmallSubCount() * 1.0f) + 1));
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// INVISIBLE keeps the label's layout space, so the bar does not shift when
						// the label hides.
						indicator.setVisibility(INVISIBLE);
						break;
				}
			}
		});
	}

	public void setOnScaleSeekBarListener(XMScaleSeekBar.OnScaleSeekBarListener listener) {
		seekBar.setOnScaleSeekBarListener(listener);
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	public void setSmallSubCount(int smallSubCount) {
		seekBar.setSmallSubCount(smallSubCount);
	}

	public void setSubCount(int subCount) {
		seekBar.setSubCount(subCount);
	}

	public XMScaleVerticalSeekBar(Context context) {
		this(context, null);
		// Made in code, so no inflater calls onFinishInflate.
		onFinishInflate();
	}

	public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XMScaleVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public XMScaleVerticalSeekBar(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Defaults are set first so they still apply when no attributes were given. smallSubCount
		// is always set to 5 here.
		int bgColor = getResources().getColor(R.color.wnd_cover_gray);
		int pointColor = Color.WHITE;
		int subCount = 7;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleSeekBar);
		if (array != null) {
			bgColor = array.getInteger(R.styleable.ScaleSeekBar_android_itemBackground, getResources().getColor(R.color.wnd_cover_gray));
			pointColor = array.getColor(R.styleable.ScaleSeekBar_pointColor, Color.WHITE);
			subCount = array.getInteger(R.styleable.ScaleSeekBar_subCount, 7);
			array.recycle();
		}

		// Inflating with this as root attaches the children. They have to be found before the bar
		// setters below can run.
		View view = LayoutInflater.from(context).inflate(R.layout.funsdk_layout_scale_vertical_seekbar, this);
		indicator = view.findViewById(R.id.image_text_view);
		seekBar = view.findViewById(R.id.scale_vertical_seekbar);
		indicator.setTextSize(XUtils.dp2px(getContext(), 12));
		indicator.getTextView().setPadding(0, 0, XUtils.sp2px(getContext(), 10.0f), 0);
		indicator.setLayoutParams(new LinearLayout.LayoutParams(XUtils.sp2px(getContext(), 60.0f), XUtils.sp2px(getContext(), 60.0f)));
		seekBar.setBgColor(bgColor);
		seekBar.setPointColor(pointColor);
		seekBar.setSubCount(subCount);
		seekBar.setSmallSubCount(5);
	}
}
