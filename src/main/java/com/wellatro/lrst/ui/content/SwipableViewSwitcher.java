/*
 * A ViewSwitcher that turns horizontal drags into SwipeListener callbacks. onInterceptTouchEvent
 * records the down point and feeds a velocity tracker. Once horizontal travel beats vertical by
 * more than touchSlop it marks a swipe and claims the gesture. onTouchEvent then hands the up or
 * cancel event to onSwipeFinished, which classifies a fling or a quick drag and clears the tracker
 * and swipe state for the next gesture.
 */
package com.wellatro.lrst.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ViewSwitcher;

import com.wellatro.lrst.HipuApplication;

import unnamed.SwipeListener;

public class SwipableViewSwitcher extends ViewSwitcher {
	private static final String TAG = SwipableViewSwitcher.class.getSimpleName();
	protected float downX;
	protected float downY;
	/**
	 * 0 when idle, STATE_SWIPING once the intercept sees a horizontal drag.
	 */
	protected int swipeState = 0;
	private static final int STATE_SWIPING = 1;
	protected int velocityX;
	/**
	 * Obtained in the intercept, recycled and nulled in onSwipeFinished.
	 */
	protected VelocityTracker velocityTracker;
	int minFlingVelocity = 1000;
	protected int activePointerId = -1;
	/**
	 * Pixel distance a quick drag must exceed in onSwipeFinished.
	 */
	int swipeThreshold = 80;
	
	protected int touchSlop = 20;
	long lastTapTime = 0;
	boolean doubleTap = false;
	float densityScale = 2;
	/**
	 * Minimum horizontal travel for the velocity-based test.
	 */
	int swipeDistance = 50;
	
	boolean tapPending = false;	
	float lastX = 0;
	float lastY = 0;
	long lastEventTime = 0;
	
	private SwipeListener swipeListener = null;
	boolean swipeEnabled = true;
	
	public SwipableViewSwitcher(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		applyDensity();
	}
	
	public SwipableViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		applyDensity();
	}
	
	/**
	 * Scales the drag threshold by screen density and uses larger fixed values on internal builds;
	 * it runs only when isInEditMode is false.
	 */
	private void applyDensity() {
		if(!isInEditMode()) {
			densityScale = HipuApplication.getInstance().getDisplayMetrics2().
					scaledDensity;
			swipeThreshold = (int)(80.0f * densityScale);
			if(HipuApplication.getInstance().isInternalBuild()) {
				swipeThreshold = 300;
				minFlingVelocity = 1500;
				swipeDistance = 120;
			}
		}
	}
	
	/**
	 * Tests a fling first: horizontal velocity dominates, its size passes minFlingVelocity in the
	 * direction checked, the finger travels more than swipeDistance, and dx is over 1.5×dy and
	 * over 80. Failing that it tests a quick drag. Example with defaults: down at 100, up at 300,
	 * dy 40, 300 ms gives dx 200 > 80 and > 48, so onSwipeRight fires. Returns whether a swipe was
	 * reported.
	 */
	private boolean onSwipeFinished(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		lastEventTime = ev.getEventTime();
		swipeState = 0;		
	    VelocityTracker velocityTracker = this.velocityTracker;
	    // Velocity is read in pixels per second before the tracker is recycled.
	    velocityTracker.computeCurrentVelocity(1000);
	    int xv = (int)velocityTracker.getXVelocity();
	    int yv = (int)velocityTracker.getYVelocity();
	    this.velocityX = xv;
	    if(this.velocityTracker != null) {
	    	this.velocityTracker.recycle();
	    	this.velocityTracker = null;
	    }
	    
	    float dx = Math.abs(lastX - downX);
	    float dy = Math.abs(lastY - downY);
	    if(Math.abs(xv) > Math.abs(yv)) {
	    	if((velocityX > minFlingVelocity) && (lastX + swipeDistance< downX) && 
	    	   (dx > dy * 1.5) && (dx > 80)) {
	    		if(swipeListener != null) {
	    			swipeListener.onSwipeRight();
	    		}
	    		return true;
	    	} else if((velocityX < -minFlingVelocity) && (lastX > downX + swipeDistance) && 
		    	   (dx > dy * 1.5) && (dx > 80)) {	
	    		if(swipeListener != null) {
	    			swipeListener.onSwipeLeft();
	    		}
	    		return true;
	    	} 
	    }

	    dx = Math.abs(downX - lastX);
	    dy = Math.abs(downY - lastY);
	    // Mostly vertical moves are never swipes.
	    if(dy > dx * 1.2) {
	    	return false;
	    }
		long interval = lastEventTime - ev.getDownTime();

	    if(downX < lastX) {
	    	if(interval < 500 && dx > swipeThreshold && dx > dy * 1.2) {
	    		if(swipeListener != null) {
	    			swipeListener.onSwipeRight();
	    		}
				return true;	    		
	    	}	    	
	    } else {
	    	if( (interval < 500) && dx > swipeThreshold && dx > dy * 1.2) {
	    		if(swipeListener != null) {
	    			swipeListener.onSwipeLeft();
	    		}	    		
	    		return true;
	    	}
	    }
	    
		return false;
	}
	
	/**
	 * Always true, so applyDensity keeps the field defaults: threshold 80, velocity 1000, distance
	 * 50.
	 */
	@Override 
	public boolean isInEditMode() {
		return true;
	}
	
	/**
	 * Only works while the view is enabled, clickable and swipe-enabled. Returns true, taking the
	 * gesture from the children, once a swipe is marked and the base touch handling also accepted
	 * the event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		if(isEnabled() && isClickable() && swipeEnabled) {
		    if (velocityTracker == null) {
	            velocityTracker = VelocityTracker.obtain();
	        }	    
	        velocityTracker.addMovement(ev);
	        
	        final int action = ev.getAction();
	        if(swipeState != STATE_SWIPING) {
		        switch(action) {
		        case MotionEvent.ACTION_DOWN:
	        		activePointerId = ev.getPointerId(0);
		        	final float x = ev.getX();
		        	final float y = ev.getY();
		        	downX = x;
		        	downY = y;
		            final long curTime = System.currentTimeMillis();
		            // Two downs less than 500 ms apart set doubleTap.
		            if(Math.abs(curTime - lastTapTime) < 500) {
		            	doubleTap = true;
		            } else {
		            	doubleTap = false;
		            }
		            lastTapTime = curTime;
		        	break;
		        	
		        case MotionEvent.ACTION_POINTER_DOWN:
		        	break;
		        	
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL:
		            if (doubleTap) {
		                if (tapPending) {
		                	doubleTap = false;
		                	
		                	final long curTime2 = System.currentTimeMillis();
		                    final long interval = curTime2 - lastTapTime;
		                    float dx = Math.abs(ev.getX() - downX);
		                    float dy = Math.abs(ev.getY() - downY);
		                	
		                	if(interval < 100 && (dx + dy) < 80) {
		                        swipeListener.onSwipeRight();
		                        return true;
		                	}
		                }
		        	}
		        	swipeState = 0;
		        	break;
		        	
		        case MotionEvent.ACTION_MOVE:
		        	final int pointerIndex = ev.findPointerIndex(activePointerId);
		        	if (pointerIndex >= 0) {		        	
		        		final float x2 = ev.getX(pointerIndex);
		        		final float y2 = ev.getY(pointerIndex);
		        		int dx = (int)Math.abs(downX - x2);
		        		int dy = (int)Math.abs(downY - y2);
		        		// Example: dx 50, dy 10 with slop 20 gives 40 > 20, so the drag becomes a
		        		// swipe.
		        		if(dx - dy > touchSlop) {
		        			swipeState = STATE_SWIPING;
		        		} 
		        	}
		        	break;
		        }		    
		        
		        if(swipeState != 0 && result) {
		        	return true; 
		        } 
	        } else {
	        	// While a swipe is marked, every later event is intercepted.
	        	return true;
	        }
		} 
		return false; 		
	}	


	
	/**
	 * Up and cancel end the gesture through onSwipeFinished; moves are consumed during a swipe.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		if (this.isClickable()) {
			final int action = ev.getAction();
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				break;
				
			case MotionEvent.ACTION_UP:			
			case MotionEvent.ACTION_CANCEL:
				result = onSwipeFinished(ev);
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(swipeState == STATE_SWIPING) {
					result = true;
				}
				break;
			}
		}
		
		// A clickable switcher consumes every event, so it keeps getting the gesture through to
		// the up event.
		return (result || this.isClickable());
	}
	
	/**
	 * Also re-runs applyDensity.
	 */
	public void setOnSwipingListener(SwipeListener listener) {
		swipeListener = listener;
		applyDensity();
	}
	
	public void setSwipeEnabled(boolean enable) {
		swipeEnabled = enable;
	}
}
