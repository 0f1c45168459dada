/*
 * Builds a horizontal control from a BubbleSeekBar with a text label and an icon on each side,
 * inflated from a layout. The constructor inflates the children and reads the XMSeekBar attributes
 * into fields. onFinishInflate looks up the children and applies those values to them once. The
 * public setters and getters then work directly on the children.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import demo.xm.com.libxmfunsdk.R;

public class XMSeekBar extends RelativeLayout {

	private TextView tvLeft, tvRight;
	private BubbleSeekBar seekBar;

	private String leftText, rightText;
	private int max, progress;
	private int textColor;
	private float textSize, imageWidth, imageHeight;
	private ImageView leftImage, rightImage;
	private int leftSrc, rightSrc;

	public int getProgress() {
		// Returns 0 while seekBar has not been looked up yet.
		if (seekBar != null)
			return seekBar.getProgress();
		return 0;
	}

    public BubbleSeekBar getSeekBar() {
		return seekBar;
	}

	public TextView getTvLeft() {
		return tvLeft;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are found here, not in the constructor, so seekBar, the labels and the
		// images stay null until inflation from XML has finished; a bar made in code calls this
		// from its constructor.
		tvLeft = findViewById(R.id.seekbar_left_tv);
		tvRight = findViewById(R.id.seekbar_right_tv);

		seekBar = findViewById(R.id.bottom_seekbar);
		leftImage = findViewById(R.id.seekbar_left_iv);
		rightImage = findViewById(R.id.seekbar_right_iv);

		tvRight.setText(rightText);
		tvLeft.setText(leftText);
		seekBar.setMax(max);
		seekBar.setProgress(progress);

		// A zero value means the attribute was absent, so the layout's own size, colour and image
		// dimensions are kept.
		if (textSize != 0) {
			// getDimension already returns pixels, so the size is applied in pixel units.
			tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		if (textColor != 0) {
			tvRight.setTextColor(textColor);
			tvLeft.setTextColor(textColor);
		}
		if (imageWidth != 0) {
			ViewGroup.LayoutParams params = leftImage.getLayoutParams();
			if (params != null) {
				params.width = (int) imageWidth;
			}
			params = rightImage.getLayoutParams();
			if (params != null) {
				params.width = (int) imageWidth;
			}
		}
		if (imageHeight != 0) {
			ViewGroup.LayoutParams params = leftImage.getLayoutParams();
			if (params != null) {
				params.height = (int) imageHeight;
			}
			params = rightImage.getLayoutParams();
			if (params != null) {
				params.height = (int) imageHeight;
			}
		}
		// Only positive resource ids are applied; 0 is the "not set" default.
		if (leftSrc > 0) {
			leftImage.setImageResource(leftSrc);
		}
		if (rightSrc > 0) {
			rightImage.setImageResource(rightSrc);
		}
	}

	public void setLeftSrc(int leftSrc) {
		// Stores the id so the field stays in step with the image. Ids of 0 or below are ignored.
		if (leftSrc > 0) {
			this.leftSrc = leftSrc;
			leftImage.setImageResource(leftSrc);
		}
	}

	/**
	 * Does nothing until tvLeft has been looked up; the text is not stored for later.
	 */
	public void setLeftText(String leftText) {
		if (tvLeft != null) {
			tvLeft.setText(leftText);
		}
	}

	public void setMax(int max) {
		if (seekBar != null)
			seekBar.setMax(max);
	}

	public void setProgress(int progress) {
		if (seekBar != null)
			seekBar.setProgress(progress);
	}

	public void setRightSrc(int rightSrc) {
		if (rightSrc > 0) {
			this.rightSrc = rightSrc;
			rightImage.setImageResource(rightSrc);
		}
	}

	public void setRightText(String rightText) {
		if (tvRight != null) {
			tvRight.setText(rightText);
		}
	}


	public XMSeekBar(Context context) {
		this(context, null);
		// Made in code, so no inflater calls onFinishInflate.
		onFinishInflate();
	}

	public XMSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		// The children are inflated before the attributes are read, but they are wired up later in
		// onFinishInflate.
		LayoutInflater.from(context).inflate(R.layout.funsdk_layout_xm_seekbar, this);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XMSeekBar);
		leftText = array.getString(R.styleable.XMSeekBar_leftText);
		rightText = array.getString(R.styleable.XMSeekBar_rightText);
		// max defaults to 100 and progress to 0. These values reach the bar only through
		// onFinishInflate.
		max = array.getInteger(R.styleable.XMSeekBar_android_max, 100);
		progress = array.getInteger(R.styleable.XMSeekBar_android_progress, 0);
		// The text colour is read as a colour, with 0 meaning unset.
		textColor = array.getColor(R.styleable.XMSeekBar_android_textColor, 0);
		textSize = array.getDimension(R.styleable.XMSeekBar_android_textSize, 0);
		imageWidth = array.getDimension(R.styleable.XMSeekBar_imageWidth, 0);
		imageHeight = array.getDimension(R.styleable.XMSeekBar_imageHeight, 0);
		leftSrc = array.getResourceId(R.styleable.XMSeekBar_leftSrc, 0);
		rightSrc = array.getResourceId(R.styleable.XMSeekBar_rightSrc, 0);
		array.recycle();

	}
}
