/*
 * An ad card variant with no behaviour of its own: each constructor passes straight to
 * AdCardTemplate3x, so it lays out and binds exactly like that card.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.util.AttributeSet;

public class AdCardTemplate4x extends AdCardTemplate3x {

	public AdCardTemplate4x(Context context) {
		super(context);
	}

	public AdCardTemplate4x(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCardTemplate4x(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
