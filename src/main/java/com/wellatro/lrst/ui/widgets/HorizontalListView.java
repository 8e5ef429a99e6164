/*
 * Shows adapter items as a horizontal strip and keeps only a sliding window of them as child
 * views. Child i holds adapter position firstLoadedIndex + i, and lastLoadedIndex is the next
 * position to load on the right. Children sit edge to edge from x 0, and scrolling moves scrollX,
 * so an item counts as visible when it overlaps scrollX to scrollX + viewportWidth. doLayout runs
 * from onLayout, reset and flings: it drops children that have left that range, lays the rest out
 * again from x 0 without moving the content on screen, and then adds items on both sides, reusing
 * dropped views from recycledViews. Finger releases and flings end by snapping to an item edge,
 * and handleOverscroll clips that move at the list ends.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.AdapterDataObserver;
import unnamed.AlignRunnable;
import unnamed.FlingRunnable;
import unnamed.GestureListener;
import unnamed.ScreenReceiver;
import unnamed.HorizontalScroller;
import unnamed.OnScrollListener;
import unnamed.Logger2;

public class HorizontalListView extends AdapterView<ListAdapter> {
	public boolean scrollEnabled = true;
	public int firstLoadedIndex = 0, lastLoadedIndex = 0;
	public ListAdapter adapter;
	public OnItemSelectedListener onItemSelectedListener;
	public OnItemClickListener onItemClickListener;
	public OnItemLongClickListener onItemLongClickListener;
	public HorizontalScroller scroller;
	/**
	 * Set in initView2 from the display width minus the right padding, not from this view's own
	 * size, and every visibility and fill test uses it as the viewport span.
	 */
	public int viewportWidth = 0;
	/**
	 * removeNonVisibleItems puts dropped views here, and adapter.getView receives them as the view
	 * to reuse; poll gives null once the queue is empty.
	 */
	protected Queue<View> recycledViews = new LinkedList<View>();
	protected Context context;
	public boolean needsInitialLayout = true;
	/**
	 * reset() raises this flag. While it is set, fillViews fills from edge 0, and layoutChildViews
	 * puts scrollX on the left visible child's edge instead of its old offset, then clears the
	 * flag.
	 */
	public boolean resetPending = false;
	protected DataSetObserver dataSetObserver = new AdapterDataObserver(this);
	protected GestureDetector gestureDetector;
	protected AttributeSet attributeSet = null;
	protected boolean autoAlign = true, disableParentEvent = false,
			leftAlignEnabled = true;
	protected String extraLogTag = null;
	public boolean alignInProgress = false;
	protected Runnable alignRunnable = new AlignRunnable(this);
	public boolean flinging = false;
	/**
	 * Holds the direction of the last onFling, and handleOverscroll also sets it at the list ends;
	 * alignLeftByDirection reads it to choose which edge to snap to.
	 */
	public boolean flingRight = false;
	protected Runnable flingRunnable = new FlingRunnable(this);
	protected GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	protected static boolean debugLogging = false;
	public static final String TAG = HorizontalListView.class.getSimpleName();
	protected BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	protected boolean receiverRegistered = false;
	/**
	 * True only inside doLayout, so the child adds and removes made there cannot request another
	 * layout pass.
	 */
	boolean layoutInProgress = false;
	// if adapter is changing, we need not call requestLayout
	boolean adapterChanging = false;
	private List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

	public static void logFor(HorizontalListView paramHorizontalListView,
			String paramString1, String paramString2) {
		paramHorizontalListView.log(paramString1, paramString2);
	}

	private void log(String paramString1, String paramString2) {
		if (debugLogging)
			Logger2.debug(paramString1 + this.extraLogTag, paramString2);
	}

	public HorizontalListView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
		initView2();
		getParent();
	}

	/**
	 * Setting both indexes to position leaves an empty window that starts there, so doLayout loads
	 * items rightwards from that position, and recycleAllViews has already put scrollX back to 0.
	 */
	protected void resetToPosition(int position) {
		this.firstLoadedIndex = position;
		this.lastLoadedIndex = position;
		recycleAllViews();
		removeAllViewsInLayout();
		doLayout(true);
	}

	/**
	 * Appends items while rightEdge + dx stays short of the viewport's right edge and the adapter
	 * has more. For example, with scrollX 0, viewportWidth 1080, rightEdge 0 and 400 px items, it
	 * adds three children (edge 400, then 800, then 1200) and stops, because 1200 is not below
	 * 1080.
	 */
	protected void fillListRight(int rightEdge, int dx,
			int initialRightViewIndex) {

		int rightViewIndex = initialRightViewIndex;

		int maxRight = getScrollX() + viewportWidth;
		while (rightEdge + dx < maxRight && lastLoadedIndex < adapter.getCount()) {
			View rightView = adapter.getView(lastLoadedIndex,
					recycledViews.poll(), this);
			addAndMeasureChild(rightView, -1);

			rightViewIndex = Math.min(rightViewIndex + 1, getChildCount() - 1);
			View changedView = getChildAt(rightViewIndex);
			if (changedView != null) {
				rightEdge += changedView.getMeasuredWidth();
				log(TAG, "fillListRight mRightViewIndex=" + lastLoadedIndex
						+ "rightEdge=" + rightEdge);
			}
			lastLoadedIndex++;
		}

		// need to adding hidden views.
		int preLeftBound = getRightVisibleChild();
		// Once children exist, getRightVisibleChild never goes past the last child index, so this
		// loop runs only while the strip has no children. It keeps loading until one child is
		// added or the adapter runs out.
		while (preLeftBound > (0 + getChildCount() - 1)
				&& lastLoadedIndex < adapter.getCount()) {
			View rightView = adapter.getView(lastLoadedIndex,
					recycledViews.poll(), this);
			addAndMeasureChild(rightView, -1);
			log(
					TAG,
					"fillListRight adding hidden child: " + (lastLoadedIndex));
			lastLoadedIndex++;
		}
		log(TAG, "fillListRight Leave mLeftViewIndex=" + firstLoadedIndex
				+ ";mRightViewIndex=" + lastLoadedIndex);
	}

	/**
	 * viewPos -1 appends the child after the last one and lays it out in place. viewPos 0 inserts
	 * it first and lays out every child again. Any other position only adds and measures the
	 * child.
	 */
	protected void addAndMeasureChild(View child, int viewPos) {
		if (child == null) {
			return;
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		log(TAG, "in addAndMeasureChild");
		addViewInLayout(child, viewPos, params, true);
		// Children with a fixed size are measured EXACTLY at it; WRAP_CONTENT takes its own width,
		// and MATCH_PARENT fills the list's height.
		child.measure(
				ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), 0, params.width),
				ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(getHeight(),
						View.MeasureSpec.EXACTLY), 0, params.height));
		if (viewPos < 0) {
			int itemWidth = child.getMeasuredWidth();
			int startX=0;
			if (getChildCount() <= 1) {
				startX=0;
			} else {
				startX=getChildAt(getChildCount() -2).getRight();
			}
			int childTop=0,childBottom=0;
			// Before the first measure pass the height is 0, so the child sits at the top padding.
			// Otherwise it is centred: height 200, padding 10 and 10, and a child of 100 give a
			// top of (200 - 20 - 100) / 2 = 40.
			if(getMeasuredHeight() ==0){
				childTop=getPaddingTop();
				childBottom=childTop+ child.getMeasuredHeight(); 
			}else{
				childTop = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - child
						.getMeasuredHeight()) / 2;
				childBottom=childTop+ child.getMeasuredHeight();
			}
			child.layout(startX, childTop, startX+itemWidth, childBottom);
		}
		if (viewPos == 0) {
			// in case we add view at first, and the scroller depends on getScrollX
			// we need to reset scrollX using new position
			int newScrollX=getScrollX()+child.getMeasuredWidth();
			int startX=0;
			// Each old child moves right by the new child's width, so scrollX 100 with a 300 px
			// insert becomes 400 and the same content stays in view.
			for (int i = 0; i < getChildCount(); i++) {
				View itemView = getChildAt(i);
				if (itemView == null) {
					break;
				}
				int itemWidth2 = itemView.getMeasuredWidth();
				int childTop = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - itemView
						.getMeasuredHeight()) / 2;
				itemView.layout(startX, childTop, startX +itemWidth2, childTop
						+ itemView.getMeasuredHeight());
				startX += itemWidth2;
			}
			scrollTo(newScrollX,0);
		}
		log(TAG, "leave addAndMeasureChild, scrollX=" + getScrollX());

	}

	/**
	 * Snaps to whichever edge of view is nearer to scrollX. With a null view it uses the left
	 * visible child, and does nothing if that child already starts at scrollX.
	 */
	public void scrollToView(View view, boolean smooth) {
		if (!isAutoAlign() || flinging == true) {
			return;
		}
		if (view == null) {
			view = getChildAt(getLeftVisibleChild());
			if (view != null && view.getLeft() == getScrollX()) {
				return;
			}
		}
		if (view == null)
			return;
		int dx = 0;
		// A child spanning 0 to 400 with scrollX 300 compares 100 with 300, so dx = 100 moves on
		// to its right edge. With scrollX 100 it compares 300 with 100, so dx = -100 goes back to
		// its left edge.
		if ((view.getRight() - getScrollX()) < (getScrollX() - view.getLeft())) {
			dx = view.getRight() - getScrollX();
		} else {
			dx = view.getLeft() - getScrollX();
		}

		int viewportRight = getScrollX() + viewportWidth;
		View lastView = getChildAt(getChildCount() - 1);
		// Applies only when the last adapter item is loaded and item 0 is not the first visible
		// item. A gap after the last item is closed by moving back, an exact fit cancels the move,
		// and a move that would pass the last item's right edge is cut to end there.
		if (leftAlignEnabled) {
			if (getFirstVisibleItem() > 0 && adapter.getCount() == lastLoadedIndex) {
				if (lastView.getRight() < viewportRight) {
					dx = lastView.getRight() - viewportRight;
				} else if (lastView.getRight() == viewportRight) {
					return;
				} else if (lastView.getLeft() < viewportRight
						&& (viewportRight + dx) > lastView.getRight()) {
					dx = lastView.getRight() - viewportRight;
				}
			}
		} else {
			// With left alignment off, a gap after the last item snaps to view's left edge
			// instead, if view starts left of scrollX.
			if (getFirstVisibleItem() > 0
					&& adapter.getCount() == lastLoadedIndex
					&& lastView.getRight() < viewportRight
					&& view.getLeft() < getScrollX()) {
				dx = view.getLeft() - getScrollX();
			}
		}

		// The duration argument is |dx| clamped to 300..700, so dx 120 gives 300, dx 500 gives 500
		// and dx 900 gives 700.
		if (smooth) {
			scroller.startAnimatedScroll(getScrollX(), 0, dx, 0,
					Math.min(700, Math.max(300, Math.abs(dx))));
		} else {
			scroller.startDirectScroll(getScrollX(), 0, dx, 0,
					Math.min(700, Math.max(300, Math.abs(dx))));
		}
		post(alignRunnable);
	}

	/**
	 * The fills read the edges of the visible children, so they run only after removal and
	 * re-layout have settled those edges. With removeNonVisible false, only the fill and the
	 * listener call run.
	 */
	public void doLayout(boolean removeNonVisible) {
		log(TAG, "doLayout: removeNonVisible=" + removeNonVisible);
		layoutInProgress = true;
		if (removeNonVisible) {
			removeNonVisibleItems(0);
			layoutChildViews(0);
		}
		fillViews(0);
		notifyScrollListeners(this.getFirstVisibleItem());
		layoutInProgress = false;
	}

	/**
	 * Unlike scrollToView, isRight picks the target: the left visible child's right edge or its
	 * left edge. When scrollX is negative and that child starts right of it, dx goes to the
	 * child's left edge, which pulls the strip back to its start.
	 */
	public void alignLeftByDirection(boolean isRight, boolean smooth) {
		log(TAG, "alignLeftByDirection");
		if (!isAutoAlign() || flinging == true) {
			return;
		}
		View view = getChildAt(getLeftVisibleChild());
		if (view == null || view == null)
			return;
		// Only the instant form returns early when the child is already aligned; the smooth form
		// goes on to handleOverscroll, which may clip dx to 0 and stop it.
		if (!smooth && view.getLeft() == getScrollX()) {
			return;
		}
		int scrollRight = getScrollX();
		int viewportRight = scrollRight + viewportWidth;
		View lastView = getChildAt(getChildCount() - 1);
		int dx = 0;
		if (isRight) {
			dx = (view.getRight() - getScrollX());
		} else {
			dx = (view.getLeft() - getScrollX());
		}
		if (view.getLeft() > getScrollX() && getScrollX() < 0) {
			dx = view.getLeft() - getScrollX();
		}
		if (leftAlignEnabled) {
			if (getFirstVisibleItem() > 0 && adapter.getCount() == lastLoadedIndex) {
				if (lastView.getRight() < viewportRight) {
					dx = lastView.getRight() - viewportRight;
				} else if (lastView.getRight() == viewportRight) {
					return;
				} else if (lastView.getLeft() < viewportRight
						&& (viewportRight + dx) > lastView.getRight()) {
					dx = lastView.getRight() - viewportRight;
				}
			}
		} else {
			if (getFirstVisibleItem() > 0
					&& adapter.getCount() == lastLoadedIndex
					&& lastView.getRight() < viewportRight
					&& view.getLeft() < getScrollX()) {
				dx = view.getLeft() - getScrollX();
			}
		}

		alignInProgress = true;
		if (smooth) {
			dx = handleOverscroll(dx);
			if (dx == 0)
				return;
		}

		if (smooth)
			scroller.startAnimatedScroll(getScrollX(), 0, dx, 0,
					Math.min(700, Math.max(300, Math.abs(dx))));
		else
			scroller.startDirectScroll(getScrollX(), 0, dx, 0,
					Math.min(700, Math.max(300, Math.abs(dx))));
		post(alignRunnable);
	}

	public boolean isAutoAlign() {
		return this.autoAlign;
	}

	public boolean stopFling(MotionEvent e) {
		scroller.abortAnimation();
		return true;
	}

	/**
	 * The proposed distance is 0.15 times velocityX, clipped by handleOverscroll, so velocity 2000
	 * proposes 300 px. A clip to 0, or a speed between 300 and 1000, only snaps by direction. A
	 * speed under 300 snaps to the nearer edge. Other speeds, including exactly 300 and 1000,
	 * start a real fling.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int dx = handleOverscroll((int) (velocityX * 0.15f));
		if (dx == 0) {
			alignLeftByDirection(flingRight, false);
			return true;
		}
		if (Math.abs(velocityX) < 1000 && Math.abs(velocityX) > 300) {
			alignLeftByDirection(flingRight, false);
			return true;
		} else if (Math.abs(velocityX) < 300) {
			scrollToView(null, false);
			return true;
		} else if (velocityX >= 0) {
			// A fling covers at most one viewport width. When the view's height is under 100 px,
			// the cap is twice that height, e.g. 120 px for a height of 60.
			dx = Math.min(viewportWidth, dx);
			if (getHeight() < 100) {
				dx = Math.min(getHeight() * 2, dx);
			}
		} else {
			dx = Math.max(-viewportWidth, dx);
			if (getHeight() < 100) {
				dx = Math.max(-getHeight() * 2, dx);
			}
		}
		// flinging is raised first so that alignment requests are ignored while the fling runs,
		// and the window is refreshed before the scroller starts from the current scrollX.
		flinging = true;
		doLayout(true);
		flingRight = velocityX > 0 ? true : false;
		scroller.fling(getScrollX(), 0, (int) velocityX, 0, 0, dx, 0, 0);
		post(flingRunnable);
		return true;
	}

	/**
	 * Recomputes viewportWidth, zeroes both indexes, and builds a new scroller and
	 * GestureDetector. reset and setAdapter call it again, so these objects are replaced each
	 * time.
	 */
	protected synchronized void initView2() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		this.viewportWidth = dm.widthPixels - this.getPaddingRight();
		this.firstLoadedIndex = 0;
		this.lastLoadedIndex = 0;
		scroller = new HorizontalScroller(this, context,
				new LinearInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);

		log(TAG, "initView() ;getWdith=" + this.viewportWidth);
		setPadding(this.getPaddingLeft(), getPaddingTop(), getPaddingRight(),
				getPaddingBottom());
	}

	/**
	 * After a reset, both fills start from edge 0 and child index 0. Otherwise they start from the
	 * right edge of the right visible child and the left edge of the left visible child.
	 */
	protected void fillViews(int dx) {
		if (resetPending) {
			fillListRight(0, dx, 0);
			fillListLeft(0, dx, 0);

		} else {
			int rightIndex = getRightVisibleChild();
			View rightChild = getChildAt(rightIndex);
			int rightEdge = rightChild != null ? rightChild.getRight() : 0;
			fillListRight(rightEdge, dx, rightIndex);

			int leftIndex = getLeftVisibleChild();
			View leftChild = getChildAt(leftIndex);
			int leftEdge = leftChild != null ? leftChild.getLeft() : 0;
			fillListLeft(leftEdge, dx, leftIndex);
		}
	}

	/**
	 * childViewLeftIndex holds an x position, the left edge of the left visible child. Earlier
	 * items are inserted at child 0 while that edge plus dx lies right of scrollX and position 0
	 * is not reached, and each insert takes its width off the edge.
	 */
	protected void fillListLeft(int childViewLeftIndex, int dx,
			int initialLeftViewIndex) {
		int leftViewIndex = initialLeftViewIndex;
		while (childViewLeftIndex + dx > this.getScrollX()
				&& this.firstLoadedIndex > 0) {
			this.firstLoadedIndex--;
			leftViewIndex = Math.max(0, leftViewIndex - 1);
			View leftView = adapter.getView(this.firstLoadedIndex,
					recycledViews.poll(), this);
			addAndMeasureChild(leftView, 0);
			View changedView = getChildAt(leftViewIndex);
			childViewLeftIndex -= changedView.getMeasuredWidth();
			log(TAG, "fillListLeft mLeftViewIndex=" + this.firstLoadedIndex
					+ ";leftEdge=" + childViewLeftIndex);
		}

		// need to adding hidden views.
		int preLeftBound = getLeftVisibleChild();
		int i = 0;
		// getLeftVisibleChild gives -1 only when no child spans scrollX and neither end case
		// applies. In that case one earlier item is inserted, and raising preLeftBound to 0 ends
		// the loop.
		while (preLeftBound < (0 + i) && this.firstLoadedIndex > 0) {
			this.firstLoadedIndex = this.firstLoadedIndex - 1;
			preLeftBound++;
			View leftView = adapter.getView(this.firstLoadedIndex,
					recycledViews.poll(), this);
			addAndMeasureChild(leftView, i);
			log(TAG, "fillListLeft adding hidden child " + (i - preLeftBound));
		}
		log(TAG, "fillListLeft Leave mLeftViewIndex=" + this.firstLoadedIndex
				+ "mRightViewIndex=" + this.lastLoadedIndex);
	}

	/**
	 * resetPending survives the layout here because layoutChildViews finds no child and returns
	 * before clearing it, so fillViews fills from edge 0.
	 */
	public synchronized void reset() {
		log(TAG, "reset");
		recycleAllViews();
		removeAllViewsInLayout();
		resetPending = true;
		scrollTo(0, 0);
		initView2();
		doLayout(true);
		log(TAG, "reset getWdith=" + viewportWidth);
	}

	/**
	 * Drops children lying wholly left of scrollX from the front, raising firstLoadedIndex for
	 * each, and children starting at or past the viewport's right edge from the back, lowering
	 * lastLoadedIndex. Removal does not move the others, so with scrollX 900 and 400 px children
	 * at 0, 400 and 800, the first two go.
	 */
	protected void removeNonVisibleItems(int dx) {
		log(TAG, "removeNonVisibleItems Enter dx=" + dx);
		if (getLeftVisibleChild() > 0) {
			View child = getChildAt(0);
			while (child != null && child.getRight() + dx <= this.getScrollX()) {

				child = getChildAt(0);
				if (child != null) {
					View view = getChildAt(0);
					if (!recycledViews.contains(view))
						recycledViews.offer(view);
					if (view instanceof ImageView) {
					}
					removeViewInLayout(view);
				}
				child = getChildAt(0);
				log(TAG, "removeNonVisibleItems fromLeft id=" + firstLoadedIndex);
				firstLoadedIndex += 1;

			}
		}

		if (getRightVisibleChild() < getChildCount() - 1 + 0) {
			View child = getChildAt(getChildCount() - 1 + 0);
			while (child != null
					&& child.getLeft() + dx >= this.getScrollX()
							+ this.viewportWidth) {

				child = getChildAt(getChildCount() - 1 + 0);
				if (child != null) {
					View view = getChildAt(getChildCount() - 1);
					if (!recycledViews.contains(view))
						recycledViews.offer(view);
					if (view instanceof ImageView) {
					}
					removeViewInLayout(view);
					log(TAG, "removeNonVisibleItems fromRight id=" + lastLoadedIndex);

					lastLoadedIndex -= 1;
				}
				child = getChildAt(getChildCount() - 1 + 0);

			}
		}
		log(TAG, "removeNonInvibileItems Leave mLeftViewIndex=" + firstLoadedIndex
				+ ",mRightViewIndex=" + lastLoadedIndex);
	}

	/**
	 * Also empties the reuse queue, so the fills that follow get no recycled views.
	 */
	public void recycleAllViews() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i - 1);
			removeViewInLayout(child);
			if (child instanceof ImageView) {
			}
		}
		recycledViews.clear();
		removeAllViewsInLayout();
		scrollTo(0, 0);
	}

	/**
	 * After removals, children keep their old x. This method lays them out edge to edge from x 0
	 * and moves scrollX so the left visible child keeps its offset: a child at 800 with scrollX
	 * 900 gives offset 100, and after it is laid out at 0, scrollX becomes 100.
	 */
	protected void layoutChildViews(int dx) {
		int leftVisibleChild = getLeftVisibleChild();
		View child = getChildAt(leftVisibleChild);
		if (child == null) {
			return;
		}
		int offset = getScrollX() - child.getLeft();
		if (resetPending) {
			offset = 0;
			resetPending = false;
		}

		int left = 0;
		log(TAG, "layoutChildViews Enter leftVisibleChild="
				+ leftVisibleChild + "; offset=" + offset + "; scrollX="
				+ getScrollX());
		for (int i = 0; i < getChildCount(); i++) {
			View localView = getChildAt(i);
			if (localView == null) {
				break;
			}
			int childWidth = localView.getMeasuredWidth();
			int childTop = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - localView
					.getMeasuredHeight()) / 2;

			localView.layout(left, childTop, left + childWidth, childTop
					+ localView.getMeasuredHeight());
			left += childWidth;
			log(TAG, "layoutChildViews left:" + (left - childWidth)+";childWidth="+childWidth);
		}

		// A target more than one viewport width left of 0 falls back to x 0.
		if ((child.getLeft() + offset) < -viewportWidth ) {
			scrollTo(0, 0);
		} else {
			scrollTo(child.getLeft() + offset, 0);
		}

		leftVisibleChild = getLeftVisibleChild();
		log(TAG, "layoutChildViews Leave leftVisibleChild="
				+ leftVisibleChild + "; left=" + child.getLeft()
				+ "; scrollX=" + getScrollX());
	}

	/**
	 * Children get the event first, then the gesture detector, and the result is true if either
	 * handled it. On finger up without a fling, the strip snaps in the last direction.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			log(TAG, "onTouchEvnet user up event:");
			if (flinging == false) {
				alignLeftByDirection(flingRight, false);
			}
		}
		return handled;
	}

	/**
	 * Clips a proposed scroll distance to the list ends and may set flingRight toward the bound.
	 * With everything loaded, scrollX at 0 and no content past the viewport, dx becomes 0.
	 */
	public int handleOverscroll(int dx) {
		if (dx == 0) {
			return 0;
		}
		int scrollRight = getScrollX() + viewportWidth;
		View lastView = getChildAt(getChildCount() - 1);
		int right = (lastView == null) ? 0 : lastView.getRight();
		if (getScrollX() == 0 && firstLoadedIndex == 0
				&& lastLoadedIndex >= adapter.getCount()
				&& (lastView == null || scrollRight >= right)) {
			dx = 0;
		}
		// Past the start, the target may go at most one first-child width below x 0. With scrollX
		// 50, a first child of 400 and dx -600, max(-600, -450) gives -450, which ends at -400.
		if (firstLoadedIndex == 0 && (getScrollX() + dx) < 0) {
			dx = Math.max(dx, -getScrollX() - getChildAt(0).getWidth());
			flingRight = true;
		}
		// Once the last item is loaded and is the right visible child, a forward move may pass its
		// right edge by at most its width. For example, right 2000 at the viewport's edge, width
		// 400 and dx 900 give 400.
		if (adapter.getCount() <= lastLoadedIndex
				&& lastView != null
				&& (getChildCount() - 1) == getRightVisibleChild()) {
			if (right <= scrollRight && dx > 0) {
				dx = Math.min(dx,
						lastView.getWidth() + right - scrollRight);
				flingRight = false;
			}
			if (right > scrollRight && right < scrollRight + dx) {
				int width = lastView.getWidth();
				dx = Math.min(dx, right + width - scrollRight);
				flingRight = false;
			}
		}
		Logger2.debug(TAG, "handleOverscroll: dx=" + dx);
		return dx;
	}

	public void notifyScrollListeners(int firstVisiblePos) {
		for (OnScrollListener listener : scrollListeners) {
			listener.onFirstVisibleItemChanged(firstVisiblePos);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return this.adapter;
	}

	public int getFirstLoadedItem() {
		return this.firstLoadedIndex;
	}

	public int getFirstVisibleItem() {
		return this.firstLoadedIndex + getLeftVisibleChild();
	}

	public int getLastLoadedItem() {
		return this.lastLoadedIndex;
	}

	/**
	 * lastLoadedIndex is one past the end, so 5 children from position 5 (lastLoadedIndex 10) with
	 * right visible child 3 give 10 - (5 - 3) = 8.
	 */
	public int getLastVisibleItem() {
		return this.lastLoadedIndex - (getChildCount() - getRightVisibleChild());
	}

	/**
	 * Returns the child spanning scrollX, taking the last match if there are several. If none
	 * spans it, the result is the last child when that child ends before scrollX, child 0 when it
	 * starts after scrollX, and otherwise -1. With no children it returns 0.
	 */
	public int getLeftVisibleChild() {
		int leftViewIndex = 0;
		if (getChildCount() > 0) {
			int scrollRight = getScrollX();
			leftViewIndex = -1;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getLeft() <= scrollRight
						&& child.getRight() > scrollRight) {
					leftViewIndex = i;
				}
			}
			if (-1 == leftViewIndex) {
				if (getChildAt(getChildCount() - 1).getRight() < scrollRight) {
					leftViewIndex = getChildCount() - 1;
				} else if (getChildAt(0).getLeft() > scrollRight) {
					leftViewIndex = 0;
				}
			}
		}
		return leftViewIndex;
	}

	/**
	 * Runs the same search at scrollX + viewportWidth, where a child's left must lie strictly
	 * before that edge. The downward scan lets the lowest matching index win.
	 */
	public int getRightVisibleChild() {
		int rightViewIndex;
		if (getChildCount() <= 0) {
			rightViewIndex = 0;

		} else {
			int scrollRight = getScrollX() + viewportWidth;
			rightViewIndex = -1;
			for (int i = getChildCount() - 1; i >= 0; i--) {
				View child = getChildAt(i);
				if (child.getLeft() < scrollRight
						&& child.getRight() >= scrollRight) {
					rightViewIndex = i;
				}
			}
			if (-1 == rightViewIndex) {
				if (getChildAt(getChildCount() - 1).getRight() < scrollRight) {
					rightViewIndex = getChildCount() - 1;
				} else if (getChildAt(0).getLeft() > scrollRight) {
					rightViewIndex = 0;
				}
			}
		}
		return rightViewIndex;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Listens for screen-off and the "auto_align" action while attached, and creates the receiver
	 * again if a previous detach dropped it.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
		localIntentFilter.addAction("auto_align");
		if (this.screenReceiver == null) {
			this.screenReceiver = new ScreenReceiver(this);
		}
		getContext().registerReceiver(this.screenReceiver, localIntentFilter);
		this.receiverRegistered = true;
	}

	/**
	 * Unregisters only when registered, so a second detach does nothing.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.receiverRegistered) {
			getContext().unregisterReceiver(this.screenReceiver);
			this.receiverRegistered = false;
			this.screenReceiver = null;
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		if (adapter == null) {
			return;
		}
		log(TAG, "onLayout, changed=" + changed);
		if (needsInitialLayout) {
			needsInitialLayout = false;
		}
		doLayout(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * Suppressed while doLayout or setAdapter runs, so the child changes they make do not queue
	 * another layout pass.
	 */
	@Override
	public void requestLayout() {
		if (this.layoutInProgress || this.adapterChanging == true) {
			return;
		}
		super.requestLayout();
	}

	/**
	 * A non-null adapter is built from position 0 by reset(). With null, the strip is only cleared
	 * and re-initialised, skipping doLayout, whose fills call adapter.getCount().
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapterChanging = true;
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
			reset();
		} else {
			recycleAllViews();
			removeAllViewsInLayout();
			scrollTo(0, 0);
			initView2();
		}
		this.adapterChanging = false;
	}

	public void setAutoAlign(boolean autoAlign) {
		this.autoAlign = autoAlign;
	}

	public void setDisableParentEvent(boolean disableParentEvent) {
		this.disableParentEvent = disableParentEvent;
	}

	public void setExtraLogTag(String extraLogTag) {
		this.extraLogTag = extraLogTag;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * A position outside the loaded window rebuilds the strip starting at it. Its child's left
	 * edge then becomes scrollX, and the listener receives id -1. For example, with window 0 to 6,
	 * position 3 scrolls to child 3's left edge.
	 */
	@Override
	public void setSelection(int position) {
		log(TAG, "set selection: " + position + ";mLeftViewIndex:"
				+ firstLoadedIndex + ";mRightViewIndex:" + lastLoadedIndex);
		if (position < 0 || adapter == null || position >= adapter.getCount()) {
			return;
		}
		if (position < firstLoadedIndex || position >= lastLoadedIndex) {
			reset();
			initView2();
			resetToPosition(position);
		}
		int index = Math.max(position - firstLoadedIndex, 0);
		View view = getChildAt(index);
		if (view == null) {
			log(TAG, "can not get select view at " + index);
		} else {
			int dx = view.getLeft();
			scrollTo(dx, 0);
			if (onItemSelectedListener != null)
				onItemSelectedListener.onItemSelected(this, view, position, -1);
		}

	}

}
