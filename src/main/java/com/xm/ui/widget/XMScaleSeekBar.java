/*
 * Draws a zoom-style scale bar, horizontal or vertical, and lets the user pick a dot on it by
 * touch. The bar is a rounded track with subCount+1 large dots and smallSubCount-1 small dots in
 * each gap, labelled with values such as "2.4X". onDraw rebuilds the points list on every frame,
 * so each list index is a progress value. Touch handling, updateSelection and the indicator
 * methods all look up positions in that list, so they only find a dot after the first draw. In
 * horizontal mode the selection drives a BubbleIndicator floater; in vertical mode the selected
 * dot's y goes to an OnSeekBarTouchListener.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.utils.XUtils;
import com.xm.ui.widget.data.BubbleIndicator;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import demo.xm.com.libxmfunsdk.R;

import java.util.ArrayList;
import java.util.List;

public class XMScaleSeekBar extends View {

	private int bgColor;//背景

	private int pointColor;//点颜色
	/**
	 * Number of large intervals, so there are subCount+1 large dots.
	 */
	private int subCount;//刻度个数
	/**
	 * Recomputed on every draw from the view's cross size.
	 */
	private float radius;//半径

	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean moving;
	private Paint paint;
	private BubbleIndicator indicator;
	private View indicatorView;
	private OnScaleSeekBarListener scaleListener;
	/**
	 * Index into points, from 0 to subCount*smallSubCount; large dot i has index i*smallSubCount.
	 */
	private int progress = 0;
	/**
	 * Number of steps between two large dots; each gap holds smallSubCount-1 small dots.
	 */
	private int smallSubCount = 5;
	private OnSeekBarTouchListener touchListener;

	private boolean vertical;
	/**
	 * Positions of every dot in index order: large dot, then its small dots, then the next large
	 * dot.
	 */
	private List<GeometryPoints> points;
	/**
	 * Starts at 0 and is reset to -1 on release, so the next touch vibrates even on the same dot.
	 */
	private int lastVibrateIndex;

	public int getProgress() {
		return progress;
	}

	public int getSmallSubCount() {
		return smallSubCount;
	}

	public int getSubCount() {
		return subCount;
	}

	public void hideIndicator() {
		indicator.hideIndicator();
	}

	public boolean isMoving() {
		return moving;
	}

	public void moveIndicator() {
		// The bounds check is needed because points stays empty until onDraw has run.
		if (progress >= 0 && progress < points.size()) {
			GeometryPoints p = points.get(progress);
			if (p != null) {
				indicator.moveIndicator((int) p.x, getProgress());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cleared so that indices keep matching progress after the counts or the size change.
		points.clear();
		paint.setColor(bgColor);
		if (vertical) {
			// The track takes the middle third of the width. For example, with width 90, height
			// 400, no padding and subCount 7: isoWidth is 30, isoHeight is (400-30)/7≈52.9, halfTrack is
			// 15 and radius is 10.
			float isoWidth = getWidth() / 3f;
			float isoHeight = (getHeight() - isoWidth - getPaddingTop() - getPaddingBottom()) / (subCount * 1.0f);
			float halfTrack = isoWidth / 2;
			radius = halfTrack - 5;
			float roundRadius = 50;
			canvas.drawRoundRect(
					new RectF(
							isoWidth, getPaddingTop(),
							isoWidth * 2, getHeight() - getPaddingBottom()),
					roundRadius, roundRadius, paint);
			paint.setColor(pointColor);
			// Shifts the baseline by half of ascent plus descent, so the text sits vertically
			// centred on y.
			float textOffset = -((paint.ascent() + paint.descent()) * 0.5f);
			for (int i = 0; i <= subCount; i++) {
				// Dot 0 is at the bottom and the scale grows upward by isoHeight for each large
				// interval.
				float y = getHeight() - halfTrack - i * isoHeight - getPaddingBottom();
				canvas.drawCircle(getWidth() / 2f, y, radius, paint);
				points.add(new GeometryPoints(getWidth() / 2f, y));
				// Small dots get 1/smallSubCount of the large radius. They are spread over the gap
				// left after taking off two large radii; in the example that is 2px dots spaced
				// (52.9-20)/5≈6.6px apart.
				float smallRadius = radius / (smallSubCount * 1.0f);
				float smallStep = (isoHeight - radius * 2) / (smallSubCount * 1.0f);

				if (i < subCount) {
					for (int j = 1; j < smallSubCount; j++) {
						float y2 = y - radius - j * smallStep;
						canvas.drawCircle((getWidth() - smallRadius) / 2f, y2, smallRadius, paint);
						points.add(new GeometryPoints(getWidth() / 2f, y2));
					}
				}

				// Marks the selected dot by finding its large interval. For example, progress 7
				// with smallSubCount 5 gives i=1 and remainder 2, so the bubble moves to the
				// second small dot above dot 1 and reads "2.4X".
				if (i == progress / smallSubCount) {
					int remainder = progress % smallSubCount;
					String label;
					if (remainder == 0) {
						label = (i + 1) + "X";
					} else {
						y = y - radius - remainder * smallStep;
						label = String.format("%.1fX", (progress / (smallSubCount * 1.0f)) + 1);
					}
					float textWidth = paint.measureText(label);
					paint.setColor(getResources().getColor(R.color.gray_424242));
					// A dark bubble with radius width/2.5 is drawn behind the label. pointColor is
					// then restored for the text and for the dots still to come.
					canvas.drawCircle(getWidth() / 2f, y, getWidth() / 2.5f, paint);
					paint.setColor(pointColor);
					canvas.drawText(label, (getWidth() / 2f) - (textWidth / 2f), y + textOffset, paint);
				}
			}
		} else {
			// The horizontal layout mirrors the vertical one: the track is in the middle third of
			// the height and dot 0 is at the left next to paddingStart.
			float isoWidth = getHeight() / 3f;
			float roundRadius = 50;
			canvas.drawRoundRect(new RectF(getPaddingStart(), isoWidth, getWidth() - getPaddingEnd(), isoWidth * 2), roundRadius, roundRadius, paint);
			paint.setColor(pointColor);
			float isoHeight = (getWidth() - isoWidth - getPaddingStart() - getPaddingEnd()) / (subCount * 1.0f);
			float halfTrack = isoWidth / 2;
			radius = halfTrack - 5;
			float textOffset = -((paint.ascent() + paint.descent()) * 0.5f);
			for (int i = 0; i <= subCount; i++) {
				float x = halfTrack + i * isoHeight + getPaddingStart();
				canvas.drawCircle(x, getHeight() / 2f, radius, paint);
				points.add(new GeometryPoints(x, getHeight() / 2f));
				float smallRadius = radius / (smallSubCount * 1.0f);
				float smallStep = (isoHeight - radius * 2) / (smallSubCount * 1.0f);

				if (i < subCount) {
					for (int j = 1; j < smallSubCount; j++) {
						float x2 = x + radius + j * smallStep;
						canvas.drawCircle(x2, (getHeight() - smallRadius) / 2f, smallRadius, paint);
						points.add(new GeometryPoints(x2, getHeight() / 2f));
					}
				}
				if (i == progress / smallSubCount) {
					int remainder = progress % smallSubCount;
					String label;
					if (remainder == 0) {
						label = (i + 1) + "X";
					} else {
						// Moves x to the selected small dot, the same way the vertical branch
						// moves y.
						x = x + radius + remainder * smallStep;
						label = String.format("%.1fX", (progress / (smallSubCount * 1.0f)) + 1);
					}
					float textWidth = paint.measureText(label);
					paint.setColor(getResources().getColor(R.color.gray_424242));
					canvas.drawCircle(x, getHeight() / 2f, getHeight() / 2.5f, paint);
					paint.setColor(pointColor);
					canvas.drawText(label, x - (textWidth / 2f), getHeight() / 2f + textOffset, paint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the size that super measured; no custom sizing is applied.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (indicator != null) {
			// Passes the new size on to the floater, which has no measuring of its own.
			indicator.changeScreenSize(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, because the method returns true whatever the action.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moving = true;
				// Selects any dot within range of the finger in both axes.
				updateSelection(new GeometryPoints(event.getX(), event.getY()));
				if (!vertical) {
					showIndicator(0);
				} else {
					if (progress >= 0 && progress < points.size()) {
						GeometryPoints p = points.get(progress);
						if (p != null && touchListener != null) {
							touchListener.onTouchEvent(event, p.y);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!vertical) {
					// Pins y to the centre line so that only horizontal distance counts. The
					// floater moves only while the finger is within range of a dot.
					if (updateSelection(new GeometryPoints(event.getX(), getHeight() / 2))) {
						GeometryPoints p = points.get(progress);
						if (p != null) {
							indicator.moveIndicator((int) p.x, String.format("%.1fX", (progress / (smallSubCount * 1.0f)) + 1));
						}
					}
				} else {
					// The vertical counterpart pins x to the centre and reports the selected dot's
					// y.
					if (updateSelection(new GeometryPoints(getWidth() / 2, event.getY()))) {
						GeometryPoints p = points.get(progress);
						if (p != null && touchListener != null) {
							touchListener.onTouchEvent(event, p.y);
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				moving = false;
				// Release hides the floater, or in vertical mode passes the raw touch y instead of
				// a dot's y.
				lastVibrateIndex = -1;
				if (!vertical) {
					indicator.hideIndicator();
				} else {
					if (touchListener != null) {
						touchListener.onTouchEvent(event, event.getY());
					}
				}

				if (scaleListener != null) {
					// Fires with end=true on every release, even when progress did not change.
					scaleListener.onItemSelected(progress, true);
				}
				break;
		}

		return true;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		postInvalidate();
	}

	public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
		scaleListener = listener;
	}

	public void setOnSeekBarTouchListener(OnSeekBarTouchListener listener) {
		touchListener = listener;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
		postInvalidate();
	}

	public void setProgress(int progress) {
		// Negative values are ignored but still trigger a redraw. Values above the top are
		// clamped: with subCount 7 and smallSubCount 5, setProgress(40) stores 35. No listener is
		// notified.
		if (progress >= 0) {
			this.progress = progress;
			this.progress = Math.min(this.progress, subCount * smallSubCount);
			this.progress = Math.max(this.progress, 0);
		}
		postInvalidate();
	}

	public void setSmallSubCount(int smallSubCount) {
		this.smallSubCount = smallSubCount;
		postInvalidate();
	}

	public void setSubCount(int subCount) {
		this.subCount = subCount;
		postInvalidate();
	}

	public void showIndicator(int direction) {
		// When the floater returned is an ImageTextView, it also gets an icon, the formatted label
		// and a show animation.
		if (progress >= 0 && progress < points.size()) {
			GeometryPoints p = points.get(progress);
			if (p != null) {
				indicator.setDirection(direction);
				indicatorView = indicator.showIndicator(this, p.x);
				if (indicatorView instanceof ImageTextView) {
					((ImageTextView) indicatorView).setImageResource(R.drawable.ic_water);
					((ImageTextView) indicatorView).setText(String.format("%.1fX", (progress / (smallSubCount * 1.0f)) + 1));
					indicatorView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_scale_animation));
				}
			}
		}
	}

	public XMScaleSeekBar(Context context) {
		this(context, null);
	}

	public XMScaleSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XMScaleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public XMScaleSeekBar(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Defaults are 7 intervals, progress 0 and horizontal layout. pointColor is read as a
		// colour, with Color.WHITE when the attribute is absent.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleSeekBar);
		if (array != null) {
			bgColor = array.getInteger(R.styleable.ScaleSeekBar_android_itemBackground, getResources().getColor(R.color.wnd_cover_gray));
			pointColor = array.getColor(R.styleable.ScaleSeekBar_pointColor, Color.WHITE);
			subCount = array.getInteger(R.styleable.ScaleSeekBar_subCount, 7);
			progress = array.getInteger(R.styleable.ScaleSeekBar_android_progress, 0);
			vertical = array.getBoolean(R.styleable.ScaleSeekBar_isVertical, false);
			array.recycle();
		}

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(XUtils.sp2px(getContext(), 8.0f));

		points = new ArrayList<>();

		indicator = new BubbleIndicator(context);
		// The floater is created up front with the initial text "100" and later given real labels.
		indicator.createImageTextViewFloater(context, attrs, defStyle, "100");
	}

	public void moveIndicator(String text) {
		if (progress >= 0 && progress < points.size()) {
			GeometryPoints p = points.get(progress);
			if (p != null) {
				indicator.moveIndicator(p.x, text);
			}
		}
	}

	public void showIndicator(int direction, int delay) {
		if (progress >= 0 && progress < points.size()) {
			GeometryPoints p = points.get(progress);
			if (p != null) {
				indicator.setDirection(direction);
				indicator.showIndicator(this, p.x, delay);
			}
		}
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE); // 获取系统震动服务
		// A 40 ms pulse.
		vibrator.vibrate(40);
	}

	/**
	 * Scans the dots in order and takes the first one within range. It vibrates when entering a
	 * different dot, and when progress changes it redraws and notifies the listener with
	 * end=false. It returns true whenever some dot is in range, even if progress stayed the same.
	 */
	private boolean updateSelection(GeometryPoints touchPoint) {
		for (int i = 0; i < points.size(); i++) {
			if (isNear(touchPoint, points.get(i))) {
				if (lastVibrateIndex != i) {
					vibrate();
					lastVibrateIndex = i;
				}
				if (progress != i) {
					progress = i;
					postInvalidate();
					if (scaleListener != null)
						scaleListener.onItemSelected(progress, false);
				}
				return true;
			}
		}
		return false;
	}

	private boolean isNear(GeometryPoints touchPoint, GeometryPoints p) {
		if (touchPoint == null) {
			return false;
		}
		if (vertical) {
			double d = Math.hypot(touchPoint.x - p.x, touchPoint.y - p.y);
			// Range is one third of the cross dimension, using integer division; a height of 90
			// gives a 30 px radius.
			return d < getWidth() / 3;
		} else {
			double d = Math.hypot(touchPoint.x - p.x, touchPoint.y - p.y);
			return d < getHeight() / 3;
		}
	}

	/**
	 * progress is a dot index; end is false during a drag and true on release.
	 */
	public interface OnScaleSeekBarListener {
		void onItemSelected(int progress, boolean end);
	}

	public interface OnSeekBarTouchListener {
		/**
		 * y is the selected dot's y on down and move, and the touch y on up and cancel.
		 */
		void onTouchEvent(MotionEvent event, float y);
	}
}
