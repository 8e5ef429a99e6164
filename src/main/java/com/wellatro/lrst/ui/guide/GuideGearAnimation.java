/*
 * A small view that animates two gears turning in opposite directions over a background image.
 * Attaching to a window calls scheduleFrame, which posts an AdvanceFrameRunnable 100 ms later and
 * invalidates so onDraw repaints at the current angle. The static getAngle, setAngle and
 * scheduleFrame wrappers expose the private angle and frame step to code outside the class, and
 * attached records whether the view is still in a window.
 */
package com.wellatro.lrst.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.lrst.HipuApplication;

import unnamed.AdvanceFrameRunnable;

public class GuideGearAnimation extends View {
	Bitmap innerGearBitmap = null;
	Bitmap outerGearBitmap = null;
	Bitmap backgroundBitmap = null;

	/**
	 * Pivot and half-size values in pixels for the inner gear (1) and outer gear (2) at higher
	 * density; loadResources swaps in smaller values below scaledDensity 2.
	 */
	int pivotX1 = 52;
	int pivotY1 = 59;
	int pivotX2 = 79;
	int pivotY2 = 69;
	int halfSize1 = 21;
	int halfSize2 = 12;

	Paint paint = new Paint();

	public boolean attached = true;
	boolean lowDensity = false;

	public GuideGearAnimation(Context context) {
		super(context);
		loadResources();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		loadResources();
	}

	private int angle = 0;

	public static int getAngle(GuideGearAnimation animation) {
		return animation.angle;
	}

	public static int setAngle(GuideGearAnimation animation, int angle) {
		animation.angle = angle;
		return angle;
	}

	private void loadResources() {
		HipuApplication app = HipuApplication.getInstance();
		// Devices with scaledDensity under 2.0 use the smaller geometry. The bitmaps are decoded
		// with decodeStream, which applies no density scaling, so these offsets are in raw image
		// pixels.
		if (app.getDisplayMetrics2().scaledDensity < 2.0f) {
			lowDensity = true;

			pivotX1 = 36;
			pivotY1 = 38;
			pivotX2 = 50;
			pivotY2 = 53;
			halfSize1 = 14;
			halfSize2 = 8;
		}

		innerGearBitmap = BitmapFactory.decodeStream((getResources().openRawResource(2130837782)));
		outerGearBitmap = BitmapFactory.decodeStream((getResources().openRawResource(2130837783)));
		backgroundBitmap = BitmapFactory.decodeStream((getResources().openRawResource(2130837781)));
	}

	/**
	 * Posts the next step before invalidating, so the following frame is queued while the current
	 * one is redrawn.
	 */
	private void scheduleFrame() {
		postDelayed(new AdvanceFrameRunnable(this), 100);
		invalidate();
	}

	public static void scheduleFrame(GuideGearAnimation animation) {
		animation.scheduleFrame();
	}

	@Override
	protected void onAttachedToWindow() {
		attached  = true;
		super.onAttachedToWindow();
		scheduleFrame();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Public so code outside the view can tell whether it is still attached to a window.
		attached = false;
		super.onDetachedFromWindow();
	}

	/**
	 * Each gear's top-left corner is the pivot minus its half size, so its centre sits on the
	 * pivot and rotating about that pivot spins it in place. For example, at higher density the
	 * inner gear is drawn at (31, 38), centred on (52, 59). The outer gear uses -angle and turns
	 * the other way, and save/restore keeps each rotation from affecting the next draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

		canvas.save();
		canvas.rotate(angle, pivotX1, pivotY1);
		canvas.drawBitmap(innerGearBitmap, pivotX1 - halfSize1, pivotY1 - halfSize1, paint);
		canvas.restore();

		canvas.save();
		canvas.rotate(-angle, pivotX2, pivotY2);
		canvas.drawBitmap(outerGearBitmap, pivotX2 - halfSize2, pivotY2 - halfSize2, paint);
		canvas.restore();
	}

}
