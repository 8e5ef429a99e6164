/*
 * WebView that reports quick horizontal swipes to a WebSwipeListener and passes every event to the
 * base WebView first. ACTION_DOWN records the start point and time, and ACTION_MOVE sets moved
 * after more than 10 pixels of travel. ACTION_UP judges the swipe from distance and duration.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import unnamed.WebSwipeListener;

public class SwipableWebView extends WebView
{
	private final String logTag = SwipableWebView.class.getSimpleName();

	/**
	 * Position and time of the last release that followed movement.
	 */
	float upX = 0;
	float upY = 0;
	long upTime = 0;

	private WebSwipeListener swipingListener = null;

	private float touchDownX = 0;
	private float touchDownY = 0;

	private float startX = 0;
	private float startY = 0;
	private long downTime = 0;

	private boolean moved = false;

	public SwipableWebView(Context context) {
		super(context);
	}

	public SwipableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean superResult = super.onTouchEvent(event);

		boolean result = superResult;

		if (isClickable()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startX = event.getX();
				startY = event.getY();

				touchDownX = event.getX();
				touchDownY = event.getY();
				downTime = event.getEventTime();

				moved = false;

				break;
			}
			case MotionEvent.ACTION_UP: {
				// A release without movement returns false at once, skipping the swipe check and
				// the final return.
				if (!moved)
					return false;

				moved = false;

				upX = event.getX();
				upY = event.getY();
				upTime = event.getEventTime();

				float xDiff = Math.abs(startX - upX);
				float yDiff = Math.abs(startY - upY);

				// A swipe is ruled out when vertical travel dominates or exceeds 150 pixels.
				if ((yDiff > xDiff) || (yDiff > 150)) {
					return false;
				}

				long timeDiff = upTime - downTime;

				if (startX < upX) {// right swipe
					// Either a quick flick (under 220 ms and over 100 pixels) or a slower long
					// drag (under 500 ms and over 300 pixels) counts. 150 pixels in 200 ms
					// qualifies; 150 pixels in 300 ms does not.
					if ((timeDiff < 220 && xDiff > 100) || (timeDiff < 500 && xDiff > 300)) {
						result = true;
						if (swipingListener != null) {
							swipingListener.onSwipeRight();
						}
					}
				} else {// left swipe
					if ((timeDiff < 220 && xDiff > 100) || (timeDiff < 500 && xDiff > 300)) {
						result = true;
						if (swipingListener != null) {
							swipingListener.onSwipeLeft();
						}
					}
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				float xMoveDiff = Math.abs(event.getX() - touchDownX );
				float yMoveDiff = Math.abs(event.getY() - touchDownY);
				moved = (moved || xMoveDiff > 10 || yMoveDiff > 10);
			}
			}
		}

		// The result is false only when nothing set it and the view is not clickable, so a
		// clickable view always returns true here.
		if (!result && !isClickable())
			result = false;
		else
			result = true;

		return result;
	}

	public void setOnSwipingListener(WebSwipeListener listener) {
		swipingListener = listener;
	}
}
