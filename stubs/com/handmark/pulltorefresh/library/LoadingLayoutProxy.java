// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.LoadingLayoutProxy.
// Hands every setting on to each loading layout it holds (the pull header above the list and the
// header inside the list), so they all show the same labels and text colour.
package com.handmark.pulltorefresh.library;

import java.util.HashSet;

public class LoadingLayoutProxy implements ILoadingLayout {

	private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

	LoadingLayoutProxy() {
	}

	void addLayout(LoadingLayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setPullLabel(label);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setReleaseLabel(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setRefreshingLabel(label);
		}
	}

	@Override
	public void setHeaderTextColor(int color) {
		for (LoadingLayout layout : layouts) {
			layout.setHeaderTextColor(color);
		}
	}
}
