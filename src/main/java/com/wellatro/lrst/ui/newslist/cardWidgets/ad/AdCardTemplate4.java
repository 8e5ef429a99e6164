/*
 * Renders an ad card with a title, a source label, a tag and one network image, all taken from the
 * ad data held by the base card view. initViews looks up the child views once and creates the
 * click listener. bindData then fills them, hiding each text view whose value is empty, and
 * finally loads the image through loadConfig.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;

import java.lang.reflect.Field;

import unnamed.AdCardTemplate4ClickListener;
import unnamed.Logger2;

public class AdCardTemplate4 extends AdBaseCardView {
	private static final String TAG = AdCardTemplate4.class.getSimpleName();
	protected TextView titleView;
	protected TextView sourceView;
	protected YdNetworkImageView imageView;
	protected TextView tagView;
	protected OnClickListener clickListener;

	public AdCardTemplate4(Context context) {
		this(context, null);
	}

	public AdCardTemplate4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AdCardTemplate4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Resolves a drawable resource id by reflecting on the generated R.drawable class, and returns
	 * -1 when no field matches or anything throws, including a null name. A name ending in the
	 * exact lowercase suffix ".png" is lowercased and stripped, so "Hot.png" looks up the field
	 * hot. "Hot.PNG" is left unchanged and fails the lookup.
	 */
	private int getDrawableId(String name) {
		int id = -1;
		try {
			if (name.endsWith(".png")) {
				name = name.toLowerCase();
				name = name.replace(".png", "");
			}
			Field f = R.drawable.class.getField(name);
			id = f.getInt(null);
		} catch (Exception e) {
			Logger2.debug(TAG, "Cannot get drawable title:" + name);
		}
		return id;
	}

	@Override
	protected void initViews() {
		// Returns early once the base view reports its views as bound, so repeated calls neither
		// look the views up again nor replace the click listener.
		if (viewsBound)
			return;
		super.initViews();
		titleView = (TextView) findViewById(R.id.title);
		sourceView = (TextView) findViewById(R.id.source);
		imageView = (YdNetworkImageView) findViewById(R.id.image);
		tagView = (TextView) findViewById(R.id.news_tag);
		clickListener = new AdCardTemplate4ClickListener(this);

	}

	@Override
	protected void bindData() {
		// Without both the list item and its ad data there is nothing to show, so the views keep
		// whatever they last displayed.
		if (listItem == null || adData == null)
			return;

		if (titleView != null) {
			titleView.setText(adData.title);
			if (TextUtils.isEmpty(adData.title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
			}
		}

		// The source line is hidden both when it is empty and when it equals the fixed label
		// literal, so only a distinct source name is displayed.
		if (TextUtils.isEmpty(adData.source) || TextUtils.equals(adData.source, "推广")) {
			sourceView.setVisibility(View.GONE);
		} else {
			sourceView.setText(adData.source);
			sourceView.setVisibility(View.VISIBLE);
		}

		// Whether the tag shows depends on tagType, while the text it shows comes from tagText.
		if (TextUtils.isEmpty(adData.tagType)) {
			tagView.setVisibility(View.GONE);
		} else {
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(adData.tagText);
			getDrawableId(adData.tagIconName);
		}

		loadConfig();
	}

	public void loadConfig() {
		loadImage(imageView, adData.imageUrl, 0);
	}
}
