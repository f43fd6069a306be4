/*
 * Clips an ImageView's drawing to a shape and draws a border over it, with the shape and the
 * border left to subclasses. onDraw saves the canvas, lets drawPath fill mPath, and clips only
 * when PathMeasure finds a closed path of positive length. It then draws the image, restores the
 * canvas and calls drawBorder, so the border is not clipped. Border width and color come from XML
 * attributes or the setters and are held in one Paint. Detaching drops the path, paint and
 * measure, and the next onDraw rebuilds them.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.milavia.tv.vsmart.R;

public class PathImageView extends ImageView {
	protected Path mPath;
	protected float mBorderWidth;
	protected Paint mBorderPaint;
	private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private PathMeasure mPathMeasure;

	public PathImageView(Context context) {
		this(context, null);
		initViews();
	}

	public PathImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initAttrs(context, attrs);
		initViews();
	}

	public PathImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		initViews();
	}

	/**
	 * Width defaults to 0 and color to white; both are read only when attrs is non-null, so a view
	 * built in code keeps the defaults.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PathImageView);
		if (attrs != null) {
			mBorderWidth = a.getDimensionPixelSize(R.styleable.PathImageView_pathImgBorderWidth, 0);
			mBorderColor = a.getColor(R.styleable.PathImageView_pathImgBorderColor, DEFAULT_BORDER_COLOR);
			a.recycle();
		}
	}

	/**
	 * Builds a stroke-style paint from the current width and color fields; onDraw calls it again
	 * after a detach, so any setter values from before the detach are applied.
	 */
	private void initViews() {
		mPath = new Path();
		mBorderPaint = new Paint();
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mPathMeasure = new PathMeasure();
	}

	/**
	 * 设置边框的颜色,类型为ColorInt
	 */
	public void setBorderColor(@ColorInt int borderColor) {
		if (mBorderColor != borderColor) {
			mBorderColor = borderColor;
			// The paint is null between onDetachedFromWindow and the next onDraw; the new color
			// stays in the field and is applied when initViews rebuilds the paint.
			if (mBorderPaint != null) {
				mBorderPaint.setColor(mBorderColor);
			}
			invalidate();
		}
	}

	/**
	 * 设置边框的宽度
	 */
	public void setBorderWidth(float borderWidth) {
		if (mBorderWidth != borderWidth) {
			mBorderWidth = borderWidth;
			if (mBorderPaint != null) {
				mBorderPaint.setStrokeWidth(mBorderWidth);
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null measure means the view was detached. This rebuilds the path, paint and measure,
		// with the border width and color kept through the detach.
		if (mPathMeasure == null) {
			initViews();
		}
		canvas.save();
		// 由子类构建裁剪路径
		drawPath();
		mPathMeasure.setPath(mPath, false);
		// An empty path, such as one built from a 0 by 0 rectangle before measuring, has length 0
		// and leaves the image unclipped.
		if (mPathMeasure.getLength() > 0 && mPathMeasure.isClosed()) {
			try {
				// 将图像裁剪到path范围内
				canvas.clipPath(mPath);
			} catch (Exception e) {
				// 裁剪失败时忽略异常,继续按未裁剪方式绘制
			}
		}
		super.onDraw(canvas);
		// Restoring before drawBorder removes the clip, so a stroke centered on the shape's edge
		// is drawn whole rather than cut in half.
		canvas.restore();
		drawBorder(canvas);
	}

	/**
	 * 子类在此向mPath中写入裁剪用的形状
	 */
	protected void drawPath() {
	}

	protected void drawBorder(Canvas canvas) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mPathMeasure = null;
		mPath = null;
		mBorderPaint = null;
	}
}
