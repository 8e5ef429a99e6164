/*
 * A ListView that sets its own ListDataAdapter at construction and uses a one-pixel divider whose
 * colour follows the application's night-mode flag.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import unnamed.ListDataAdapter;

public class ImageLoadSelectListView extends ListView {

	BaseAdapter adapter = new ListDataAdapter(this);

	public ImageLoadSelectListView(Context context) {
		super(context);

		if (HipuApplication.getInstance().nightMode) {
			setDividerColor(getResources().getColor(R.color.act_split_line));
		} else {
			setDividerColor(getResources().getColor(R.color.lv_item_view_split_line_bg));
		}

		setAdapter(adapter);
	}

	/**
	 * The height is set after setDivider, because setDivider takes the divider height from the
	 * drawable it is given.
	 */
	public void setDividerColor(int color) {
		setDivider(new ColorDrawable(color));
		setDividerHeight(1);
	}

}
