// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView
// (with the parts of PullToRefreshAdapterViewBase the app calls). Written from the app's calls: a
// ListView that can be pulled down to refresh. Like the published library it adds exactly one
// header view of its own to the ListView (the card views count on it); that header shows the
// refreshing label while a refresh runs, so the list can scroll meanwhile. The list's scroll
// listener is passed on, and reaching the last item calls the last-item listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout listHeaderLayout;
	private AbsListView.OnScrollListener onScrollListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible = false;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The attributes may carry this view's id; the inner list gets its own.
		lv.setId(android.R.id.list);

		FrameLayout frame = new FrameLayout(context);
		listHeaderLayout = new LoadingLayout(context);
		listHeaderLayout.setVisibility(View.GONE);
		frame.addView(listHeaderLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		lv.addHeaderView(frame, null, false);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && onLastItemVisibleListener != null
						&& lastItemVisible) {
					onLastItemVisibleListener.onLastItemVisible();
				}
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (onLastItemVisibleListener != null) {
					lastItemVisible = totalItemCount > 0
							&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				}
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		return lv;
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
		if (includeStart) {
			proxy.addLayout(listHeaderLayout);
		}
		return proxy;
	}

	/**
	 * Ready when the list is empty, or its first row (the own header) is shown with its top at the
	 * list's top.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (lv.getFirstVisiblePosition() <= 1) {
			View first = lv.getChildAt(0);
			if (first != null) {
				return first.getTop() >= lv.getListPaddingTop();
			}
			return true;
		}
		return false;
	}

	/** While refreshing, the header inside the list shows the label instead of the pull header. */
	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		setHeaderHeight(0);
		listHeaderLayout.setVisibility(View.VISIBLE);
		listHeaderLayout.refreshing();
		if (doScroll) {
			getRefreshableView().setSelection(0);
		}
	}

	@Override
	protected void onReset() {
		listHeaderLayout.setVisibility(View.GONE);
		listHeaderLayout.reset();
		super.onReset();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}
}
