// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout (the
// published 2.1.1 lacks setHeaderTextColor, which the app calls). Written from the app's calls:
// the labels of the pull header and the colour of its text.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setHeaderTextColor(int color);
}
