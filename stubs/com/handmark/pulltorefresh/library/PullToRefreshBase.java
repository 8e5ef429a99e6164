// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (the
// published 2.1.1 lacks members the app calls). Written from the app's calls: a vertical layout
// holding a pull header and the refreshable view below it. When the view is at its start and the
// user drags down, the header opens; let go past the header's height and the refresh listener is
// called and the header stays open until onRefreshComplete(). setRefreshing() only shows the
// refreshing state: every caller starts its own load beside it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are allowed. */
	public enum Mode {
		/** No pull at all. */
		DISABLED,
		/** Pull down from the start of the view (the default). */
		PULL_FROM_START
	}

	/** How the header animates; this replacement draws the same header for each. */
	public enum AnimationStyle {
		ROTATE,
		FLIP
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The pulled distance is divided by this, so the header opens at half the finger's speed. */
	static final float FRICTION = 2.0f;

	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	private int state = STATE_RESET;
	private Mode mode = Mode.PULL_FROM_START;
	private AnimationStyle animationStyle = AnimationStyle.ROTATE;

	T refreshableView;
	LoadingLayout headerLayout;
	private OnRefreshListener<T> onRefreshListener;

	private final int touchSlop;
	private float initialY;
	private float lastY;
	private boolean beingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (mode != null) {
			this.mode = mode;
		}
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (mode != null) {
			this.mode = mode;
		}
		if (animStyle != null) {
			this.animationStyle = animStyle;
		}
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		headerLayout = new LoadingLayout(context);
		// Closed until pulled: its height follows the pull.
		addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return createLoadingLayoutProxy(includeStart, includeEnd);
	}

	/** Only start (header) layouts exist here, so includeEnd adds nothing. */
	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(headerLayout);
		}
		return proxy;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		if (mode != null && mode != this.mode) {
			this.mode = mode;
			if (mode == Mode.DISABLED && state != STATE_REFRESHING) {
				setState(STATE_RESET);
			}
		}
	}

	public final AnimationStyle getAnimationStyle() {
		return animationStyle;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/** Shows the refreshing header; the caller starts the load itself. */
	public final void setRefreshing() {
		// Unlike the library, which calls the refresh listener once the header is shown, this
		// never calls it.
		if (!isRefreshing()) {
			setState(STATE_REFRESHING);
		}
	}

	/** Closes the header after a refresh (or an unfinished pull). */
	public final void onRefreshComplete() {
		// Unlike the library, which only acts while refreshing, this also closes a header left
		// mid-pull.
		if (state != STATE_RESET) {
			setState(STATE_RESET);
		}
	}

	final int getState() {
		return state;
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
			case STATE_RESET:
				onReset();
				break;
			case STATE_PULL_TO_REFRESH:
				onPullToRefresh();
				break;
			case STATE_RELEASE_TO_REFRESH:
				onReleaseToRefresh();
				break;
			case STATE_REFRESHING:
				onRefreshing(true);
				break;
			default:
				break;
		}
	}

	protected void onPullToRefresh() {
		headerLayout.pullToRefresh();
	}

	protected void onReleaseToRefresh() {
		headerLayout.releaseToRefresh();
	}

	/** Opens the header to its full height with the refreshing label. */
	protected void onRefreshing(boolean doScroll) {
		headerLayout.refreshing();
		setHeaderHeight(headerLayout.getContentSize());
	}

	protected void onReset() {
		beingDragged = false;
		headerLayout.reset();
		setHeaderHeight(0);
	}

	final void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerLayout.setLayoutParams(lp);
		}
	}

	private boolean isPullEnabled() {
		return mode == Mode.PULL_FROM_START && isEnabled();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled() || isRefreshing()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			beingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && beingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPullStart()) {
					initialY = lastY = event.getY();
					beingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPullStart()) {
					float y = event.getY();
					float diff = y - lastY;
					// Unlike the library, a sideways drag is not filtered out: only the downward
					// distance is held against the touch slop.
					if (diff > touchSlop) {
						lastY = y;
						beingDragged = true;
					}
				}
				break;
			default:
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled() || isRefreshing()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPullStart()) {
					initialY = lastY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (beingDragged) {
					lastY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (state == STATE_RELEASE_TO_REFRESH) {
						setState(STATE_REFRESHING);
						if (onRefreshListener != null) {
							onRefreshListener.onRefresh(this);
						}
					} else {
						setState(STATE_RESET);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/** Opens the header by the pulled distance and picks the pull or release label. */
	private void pullEvent() {
		int pulled = Math.round(Math.max(0, lastY - initialY) / FRICTION);
		setHeaderHeight(pulled);
		int size = headerLayout.getContentSize();
		if (pulled != 0) {
			if (pulled <= size) {
				if (state != STATE_PULL_TO_REFRESH) {
					setState(STATE_PULL_TO_REFRESH);
				}
			} else if (state != STATE_RELEASE_TO_REFRESH) {
				setState(STATE_RELEASE_TO_REFRESH);
			}
		}
	}
}
