/*
 * A circular progress bar: a faint full ring is drawn with a blue arc on top whose sweep is the
 * progress share of 360 degrees. The sweep is set from the XML progress and max attributes at
 * construction and recomputed on each setProgress. onDraw sizes the circle from the view height,
 * once, on its first draw.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.wellatro.lrst.HipuApplication;

import unnamed.ProgressChangeEvent;

public class CircleProgress extends ProgressBar {

	private final Paint paint = new Paint();
	/**
	 * Also the integer base of the inset: 10 / 2 gives a 5 pixel half-stroke.
	 */
	int strokeWidth = 10;
	/**
	 * -90 starts the arc at the top, since Canvas angles run clockwise from three o'clock.
	 */
	private float startAngle = -90;
	private float sweepAngle = 0;
	private float diameter = 0;
	/**
	 * Built on the first draw and then reused, so later size changes don't resize it.
	 */
	private RectF arcRect = null;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public CircleProgress(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		if (attrs != null) {
			// The cast makes the division floating point, so progress 25 of max 100 gives 0.25 ×
			// 360 = 90 degrees.
			sweepAngle = ((float) attrs.getAttributeIntValue(
					"http://schemas.android.com/apk/res/android", "progress", 0)
					/ attrs.getAttributeIntValue(
							"http://schemas.android.com/apk/res/android",
							"max", 0) * 360f);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		if (arcRect == null) {
			diameter = this.getHeight();
			// The half-stroke inset keeps the stroke, which is centred on the path, inside the
			// view.
			arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, diameter
					- (strokeWidth / 2) - getPaddingRight(), diameter
					- (strokeWidth / 2) - getPaddingBottom());
		}
		// Padding is applied by moving the canvas, so the circle and arc coordinates start at
		// zero.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		paint.setColor(0x60000000);
		// The ring radius takes off half the stroke so its outer edge meets the diameter.
		canvas.drawCircle(diameter / 2f, diameter / 2f,
				(diameter - strokeWidth) / 2f, paint);
		paint.setColor(Color.rgb(49, 122, 212));
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
	}

	@Override
	public synchronized void setProgress(int p) {
		super.setProgress(p);
		float pp = p;
		float mx = getMax();
		// Float division again: 3 of 12 gives 90 degrees.
		sweepAngle = pp / mx * 360f;
		// Posts a ProgressChangeEvent for this view through the application's postToMainThread.
		HipuApplication.getInstance().postToMainThread(
				new ProgressChangeEvent(this));
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

}
