/*
 * Draws a centred row of small bars, one per item, with the bar at currentIndex in the active
 * colour and the rest in translucent white. The two setters store the count or index and trigger a
 * redraw.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class IndicatorView extends View {
	
	int totalCount = 0;
	int currentIndex = 0;
	int activeColor = Color.rgb(0x12, 0x9a, 0xee);
	int inactiveColor = Color.argb(0x80, 0xff, 0xff, 0xff);
	int dotHeight = 3;
	int dotWidth = 7;
	float density = 2.0f;
	int dotSpacing = 7;
	
	public IndicatorView(Context context) {
		super(context);
		init(context);
	}
	
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Converts the dp sizes to pixels once and sets the gap equal to the dot width, so at density
	 * 3 a dot is 21 by 9 px with 21 px gaps.
	 */
	private void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		dotWidth = (int) (dotWidth * density);
		dotHeight = (int) (dotHeight * density);
		dotSpacing = dotWidth;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		if (totalCount < 1)
			return;
		
		// An index past the end is pulled back to the last dot, while a negative index is left
		// alone and matches no dot.
		if (currentIndex > 0 && currentIndex >= (totalCount-1)) {
			currentIndex = totalCount - 1;
		}
		
		// For example, 4 dots of 21 px with 21 px gaps make 84 + 63 = 147 px, and the row starts
		// at half of the width that remains.
		final int TotalWidth = totalCount * dotWidth + (totalCount - 1) * dotSpacing;
		int x = (getMeasuredWidth() - TotalWidth) / 2;
		int mt = getMeasuredHeight();
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i=0; i<totalCount; ++i) {
			if (i == currentIndex) {
				p.setColor(activeColor);
			} else {
				p.setColor(inactiveColor);
			}

			canvas.drawRect(x, (mt-dotHeight)/2f, x+dotWidth, (mt+dotHeight)/2f, p);
			// init sets dotSpacing equal to dotWidth, so adding it twice moves x on by one dot and
			// one gap.
			x+=dotSpacing + dotSpacing;
		}
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		invalidate();
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		invalidate();
	}
	
}
