// Stand-in for Android-PullToRefresh's internal LoadingLayout: the header shown while the list is
// pulled down. A spinner and one line of text, which reads the pull, release or refreshing label
// for the state the pull is in.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the library's abstract LoadingLayout with rotate and flip subclasses, this one class
 * serves every animation style and shows no image.
 */
class LoadingLayout extends LinearLayout {

	private final TextView headerText;
	private final ProgressBar progress;

	/** 0 pulling, 1 release to refresh, 2 refreshing. */
	private int state = 0;

	private CharSequence pullLabel = "Pull to refresh...";
	private CharSequence releaseLabel = "Release to refresh...";
	private CharSequence refreshingLabel = "Loading...";

	LoadingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setTextColor(Color.DKGRAY);
		headerText.setPadding(pad, 0, 0, 0);
		addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		reset();
	}

	/** Height the layout needs to show its content; a pull past it means refresh. */
	int getContentSize() {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredHeight();
	}

	CharSequence getText() {
		return headerText.getText();
	}

	void pullToRefresh() {
		state = 0;
		progress.setVisibility(View.GONE);
		headerText.setText(pullLabel);
	}

	void releaseToRefresh() {
		state = 1;
		progress.setVisibility(View.GONE);
		headerText.setText(releaseLabel);
	}

	void refreshing() {
		state = 2;
		progress.setVisibility(View.VISIBLE);
		headerText.setText(refreshingLabel);
	}

	void reset() {
		state = 0;
		progress.setVisibility(View.GONE);
		headerText.setText(pullLabel);
	}

	void setPullLabel(CharSequence label) {
		pullLabel = label;
		if (state == 0) {
			headerText.setText(label);
		}
	}

	void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
		if (state == 1) {
			headerText.setText(label);
		}
	}

	void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
		if (state == 2) {
			headerText.setText(label);
		}
	}

	void setHeaderTextColor(int color) {
		headerText.setTextColor(color);
	}
}
