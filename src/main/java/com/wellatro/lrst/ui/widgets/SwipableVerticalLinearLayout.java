/*
 * LinearLayout that recognises horizontal swipes and double taps over its content and reports them
 * to a SwipingListener. onInterceptTouchEvent records the down point, feeds the VelocityTracker,
 * detects double taps and sets touchState once a move is mainly horizontal, which makes the layout
 * take over the gesture. onTouchEvent then hands the release to handleSwipeRelease, which reads
 * the velocity and distance and recycles the tracker. A vertical band between ignoreTop and
 * ignoreBottom, measured in the first child's scrolled coordinates, is left to the children.
 */
package com.wellatro.lrst.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wellatro.lrst.R;

import unnamed.SwipingListener;

public class SwipableVerticalLinearLayout extends LinearLayout
{
  private static final String logTag = SwipableVerticalLinearLayout.class.getSimpleName();
  /**
   * 0 while idle and 1 once a move has been judged horizontal. It is reset to 0 on release.
   */
  protected int touchState = 0;

  protected float downX;
  protected float downY;
  protected int activePointerId = -1;
  /**
   * Every constructor replaces this with the system's scaled touch slop.
   */
  protected int touchSlop = 20;

  protected int ignoreTop = 0;
  protected int ignoreBottom = 0;

  /**
   * Time of the previous ACTION_DOWN from System.currentTimeMillis, used for double-tap timing.
   */
  long lastTapTime = 0;
  boolean doubleTap = false;

  protected VelocityTracker velocityTracker;
  protected int velocityX;

  float lastX = 0;
  float lastY = 0;

  long eventTime = 0;

  private SwipingListener swipeListener = null;
  private boolean touchEnabled = true;

  public SwipableVerticalLinearLayout(Context paramContext)
  {
    super(paramContext);
    this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  public SwipableVerticalLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    readStyleAttributes(paramContext, paramAttributeSet);
  }

  @TargetApi(11)
  public SwipableVerticalLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    readStyleAttributes(paramContext, paramAttributeSet);
  }

  private void readStyleAttributes(Context paramContext, AttributeSet paramAttributeSet)
  {
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.wellatro_attr);
    // Reads dimension indices 1 and 2 of the styleable array. Both default to 0, which leaves the
    // ignore band off.
    this.ignoreTop = localTypedArray.getDimensionPixelSize(1, 0);
    this.ignoreBottom = localTypedArray.getDimensionPixelSize(2, 0);
    localTypedArray.recycle();
  }

  private boolean handleSwipeRelease(MotionEvent paramMotionEvent)
  {
    boolean bool = true;

    lastX = paramMotionEvent.getX();
    lastY = paramMotionEvent.getY();
    eventTime = paramMotionEvent.getEventTime();
    this.touchState = 0;

    if (this.velocityTracker == null) {
      this.velocityTracker = VelocityTracker.obtain();
    }
    // Units of 1000 give pixels per second. A tracker created just above has no movements, so
    // velocityX is then 0.
    this.velocityTracker.computeCurrentVelocity(1000);
    this.velocityX = ((int)this.velocityTracker.getXVelocity());

    if (this.velocityTracker != null) {
      this.velocityTracker.recycle();
      this.velocityTracker = null;
    }

    // Fling path: more than 120 pixels of horizontal travel at a speed over 500 pixels per second
    // counts as a swipe regardless of duration.
    if (Math.abs(lastX - downX) > 120.0F) {
      if (velocityX>500) {
          if(swipeListener!=null)
            swipeListener.onSwipeRight();
          return bool;
      }
      else if (velocityX<-500) {
          if(swipeListener!=null)
            swipeListener.onSwipeLeft();
          return bool;
      }
    }

    float xDiff = Math.abs(downX - lastX);
    float yDiff = Math.abs(downY - lastY);

    // Otherwise the release is rejected when vertical travel exceeds horizontal travel or exceeds
    // 180 pixels.
    if (((yDiff > xDiff) || (yDiff > 180)))
    {
    	return false;
    }

    // Example: down at x 100, up at x 350 after 300 ms, 40 pixels of vertical travel and a speed
    // of 300. The fling check fails on speed, but 250 > 40, 40 ≤ 180, 300 < 500 and 250 > 180, so
    // onSwipeRight fires.
    long timeDiff = eventTime-paramMotionEvent.getDownTime();

    if (downX < lastX)
    {//right swipe

    	if ((timeDiff<500)&&(xDiff>180))//event is short, and swipe range is large enough
    	{
    		if(swipeListener!=null)
    			swipeListener.onSwipeRight();
            return bool;
    	}
    }
    else
    {//left swipe

    	if ((timeDiff<500)&&(xDiff>180))//event is short, and swipe range is large enough
		{
			if(swipeListener!=null)
				swipeListener.onSwipeLeft();
			return bool;
		}
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
	if(!touchEnabled)
		return false;
    boolean bool1 = false;

    // Events are not intercepted when y plus the first child's scrollY falls strictly between
    // ignoreTop and ignoreBottom. The check is skipped while ignoreBottom is 0.
    if (this.ignoreBottom > 0)
    {
      View view = getChildAt(0);
      int yPos = (view != null) ? view.getScrollY() : 0;
      yPos += (int)paramMotionEvent.getY();

      if ((yPos < this.ignoreBottom) && (yPos > this.ignoreTop)) {
        return bool1;
      }
    }

    // The layout's own touch handling runs on every event seen here, and its result gates the
    // final return.
    boolean bool2 = super.onTouchEvent(paramMotionEvent);
    // setEnabled below only changes touchEnabled, so isEnabled here still reflects the base View
    // state.
    if ((!isEnabled()) || (!isClickable())) {
      return bool1;
    }
    if (this.velocityTracker == null) {
      this.velocityTracker = VelocityTracker.obtain();
    }
    this.velocityTracker.addMovement(paramMotionEvent);
    // Once the gesture is judged horizontal, every later event is intercepted and the children
    // stop receiving it.
    if (this.touchState == 1) {
      return true;
    }
    switch (paramMotionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = paramMotionEvent.getPointerId(0);
        float f7 = paramMotionEvent.getX();
        float f8 = paramMotionEvent.getY();
        downX = f7;
        downY = f8;
        long curTime = System.currentTimeMillis();
        // A down within 500 ms of the previous down marks a possible double tap.
        if(curTime-lastTapTime<500)
        	doubleTap = true;
        else
        	doubleTap = false;
        lastTapTime = curTime;
          break; //out of switch branch;
      case MotionEvent.ACTION_MOVE:
        int pointIndex = paramMotionEvent.findPointerIndex(this.activePointerId);
        if (pointIndex >= 0) {
          float mx = paramMotionEvent.getX(pointIndex);
          float my = paramMotionEvent.getY(pointIndex);
          int deltaX = (int)Math.abs(this.downX - mx);
          int deltaY = (int)Math.abs(this.downY - my);
          int d = deltaX - deltaY;
          // The move must be horizontal by more than touchSlop beyond its vertical part. With a
          // slop of 16, 40 across and 20 down gives 20, which qualifies.
          if (d > this.touchSlop) {
            this.touchState = 1;
          }
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
    	  if(doubleTap)
    	  {
    		  doubleTap = false;
    		  float offsetX = paramMotionEvent.getX()-downX;
    		  float offsetY = paramMotionEvent.getY()-downY;
    		  // The second tap must be released within 100 ms of its down, and the signed sum of
    		  // its x and y travel must be under 80.
    		  if(offsetX+offsetY<80&&(System.currentTimeMillis()-lastTapTime<100)&&swipeListener!=null)
    		  {
    			  swipeListener.onDoubleTap();
    			  return true;
    		  }
    	  }
          touchState = 0;
    }
    return (this.touchState != 0) && (bool2);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    boolean bool1 = false;

    // Uses the same ignore band as onInterceptTouchEvent.
    if (this.ignoreBottom > 0) {
      View view = getChildAt(0);
      int scrollY = (view != null) ? view.getScrollY() : 0;
      scrollY += (int)paramMotionEvent.getY();

      if ((scrollY < this.ignoreBottom) && (scrollY > this.ignoreTop)) {
        return bool1;
      }
    }
    boolean bool2 = super.onTouchEvent(paramMotionEvent);
    if (isClickable()) {
      switch (paramMotionEvent.getAction()) {
        case MotionEvent.ACTION_MOVE:
          if (this.touchState == 1)
            bool2 = true;
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The release outcome replaces the base result, but the final return is still true
            // while the layout is clickable.
            bool2 = handleSwipeRelease(paramMotionEvent);
      }

    }

    return (bool2) || (isClickable());
  }

  @Override
  public void setEnabled(boolean paramBoolean)
  {
    // Does not call the base setEnabled. It only gates onInterceptTouchEvent.
    this.touchEnabled = paramBoolean;
  }

  public void setIgnoreArea(int paramInt1, int paramInt2)
  {
    this.ignoreTop = paramInt1;
    this.ignoreBottom = paramInt2;
  }

  public void setOnSwipingListener(SwipingListener paramSwipingListener)
  {
    this.swipeListener = paramSwipingListener;
  }
}
