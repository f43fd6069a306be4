/*
 * Rounds the corners of a PathImageView: the clip path and the border are the same rounded
 * rectangle covering the measured view. onMeasure stores the size in mRoundRect, and drawPath
 * rebuilds mPath on each draw from that rectangle and the corner radii. drawBorder strokes the
 * same rectangle with the inherited border paint. Radii come from the xRadius and yRadius
 * attributes and default to 1.4dp in pixels; setRoundRadius sets both to one value.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;

public class ZQImageViewRoundOval extends PathImageView {

	/**
	 * 圆角类型
	 */
	public static final int TYPE_ROUND = 1;

	/**
	 * Instance initializers run right after the superclass constructor returns, so this value is
	 * ready before the constructor body reads it. The (int) casts there drop any fraction.
	 */
	private final float DEFAULT_RADIUS = FSScreen.dip2px(this.getContext(), 1.4f);

	private RectF mRoundRect = new RectF();
	private int x_radius, y_radius;

	public void setType(int type) {
	}

	public void setRoundRadius(int point) {
		x_radius = point;
		y_radius = point;
		invalidate();
	}

	public ZQImageViewRoundOval(Context context) {
		this(context, null);
	}

	public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
		x_radius = a.getDimensionPixelSize(R.styleable.RoundImageView_xRadius,
				(int) DEFAULT_RADIUS);
		y_radius = a.getDimensionPixelSize(R.styleable.RoundImageView_yRadius,
				(int) DEFAULT_RADIUS);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the full measured size, so the rectangle is 0 by 0 until the first measure.
		mRoundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void drawPath() {
		if (mPath != null) {
			mPath.reset();
			mPath.addRoundRect(mRoundRect, x_radius, y_radius, Path.Direction.CCW);
			// Closing the contour keeps PathMeasure.isClosed true, so PathImageView.onDraw applies
			// the clip.
			mPath.close();
		}
	}

	@Override
	protected void drawBorder(Canvas canvas) {
		// A width of 0, the default, still draws, because a Paint with stroke width 0 draws a
		// one-pixel hairline.
		if (mBorderWidth < 0) {
			return;
		}
		canvas.drawRoundRect(mRoundRect, x_radius, y_radius, mBorderPaint);
	}

}
