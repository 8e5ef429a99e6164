/*
 * A TextView that centres its left compound drawable and its text together as one block. It
 * measures the text, adds the drawable's width and padding, and shifts the canvas before the
 * normal drawing runs.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterIconTextView extends TextView {

	public CenterIconTextView(Context context) {
		super(context);
	}

	public CenterIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable[] = this.getCompoundDrawables();
		// With no left drawable the canvas is not moved and drawing is unchanged.
		if (drawable != null) {
			Drawable leftDrawable = drawable[0];
			if (leftDrawable != null) {
				float textLeft = this.getPaint()
						.measureText(this.getText().toString());
				int drawablePadding = this.getCompoundDrawablePadding();
				int drawableWidth = leftDrawable.getIntrinsicWidth();
				float bodyWidth = textLeft + drawableWidth + drawablePadding;
				// Half the spare width moves the block to the centre; for width 200, text 80, icon
				// 24 and padding 8 the body is 112 and the shift is 44.
				canvas.translate((this.getWidth() - bodyWidth) / 2f, 0);
			}
		}
		super.onDraw(canvas);
	}
}
