/*
 * A ListView of font-size choices, backed by a FontSizeAdapter and given a one-pixel divider
 * coloured grey for day or night mode.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import unnamed.FontSizeAdapter;

public class FontSizeSelectListView extends ListView {

	/**
	 * Created with this list, which it receives in its constructor.
	 */
	BaseAdapter adapter;

	public FontSizeSelectListView(Context context) {
		super(context);
		adapter = new FontSizeAdapter(this);
		if (HipuApplication.getInstance().nightMode) {
			// The color is read once at construction; a later night-mode change doesn't recolour
			// it.
			setDividerColor(getResources().getColor(R.color.divider_grey_night));
		} else {
			setDividerColor(getResources().getColor(R.color.divider_grey));
		}
		
		this.setAdapter(adapter);
	}

	public void setDividerColor(int colorValue) {
		setDivider(new ColorDrawable(colorValue));
		// Set after setDivider, which takes the height from the drawable, so the divider is one
		// pixel.
		setDividerHeight(1);
	}

}
