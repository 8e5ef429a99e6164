/*
 * A scroll view that, besides normal vertical scrolling, turns a quick rightward horizontal swipe
 * into a back action on its ExploreScrollListener. onInterceptTouchEvent records the down point,
 * feeds a VelocityTracker and claims the gesture once horizontal travel clearly exceeds vertical.
 * onTouchEvent then decides on release through resolveSwipe, which also recycles the tracker.
 * touchState links these two methods across one gesture. scrollTo also drops a first scroll that
 * jumps far down.
 */
package com.wellatro.lrst.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

import com.wellatro.lrst.HipuApplication;

import unnamed.ExploreScrollListener;

@Deprecated
public class ExploreScrollView extends ScrollView {
    protected VelocityTracker velocityTracker;
    protected float downX;
    protected float downY;
    // 0 idle, 1 horizontal swipe, 2 moving, 3 released after a drag
    protected int touchState = 0;
    protected int activePointerId = -1;
    protected int velocityX;
    /**
     * Pixels by which horizontal travel must exceed vertical travel before a move counts as a
     * horizontal swipe.
     */
    protected int swipeSlop = 60;

    /**
     * Placeholder until a constructor replaces it with the app's scaledDensity; scrollTo uses it
     * to scale its 300 threshold.
     */
    float density = 2;
    DisplayMetrics displayMetrics = null;
    ExploreScrollListener scrollListener = null;

    float lastX = 0;
    float lastY = 0;
    long lastEventTime = 0;

    public ExploreScrollView(final Context context) {
        super(context);

        getDisplayMetrics();
    }

    public ExploreScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        getDisplayMetrics();
    }

    public ExploreScrollView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);

        getDisplayMetrics();
    }

    /**
     * Last accepted vertical scroll position. While it is 0, scrollTo rejects large jumps.
     */
    int lastScrollY = 0;

    /**
     * Returns true only when the release counts as a back swipe, and onBack is called in that case
     * when a listener is set. It also resets touchState to 0, ending the horizontal capture.
     */
    private boolean resolveSwipe(MotionEvent event) {
        boolean isSwipe = true;
        lastX = event.getX();
        lastY = event.getY();
        lastEventTime = event.getEventTime();

        touchState = 0;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Velocity in pixels per second. The tracker is recycled right after so the next gesture
        // starts with fresh samples.
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = (int) velocityTracker.getXVelocity();

        if (velocityTracker != null) {
            velocityTracker
                    .recycle();
            velocityTracker = null;
        }

        float gapX = Math.abs(lastX - downX);
        // A rightward fling over 500 px/s that travelled more than 150 px goes back at once. A
        // leftward fling over 500 px/s is never a back swipe.
        if (velocityX > 500 && gapX > 150) {
            if (scrollListener != null) {
                scrollListener.onBack();
            }
        } else if (velocityX < -500) {
            isSwipe = false;
        } else {
            float dx = Math.abs(downX - lastX);
            float dy = Math.abs(downY - lastY);

            if (dy > dx || dy > 180) {
                isSwipe = false;
            } else {
                long duration = lastEventTime - event.getDownTime();
                // A slower swipe must be mostly horizontal, stay within 180 px vertically, move
                // right by over 180 px and finish within 500 ms. For example, down at x=100, up at
                // x=320 with 30 px vertical drift after 300 ms gives dx=220, which passes and
                // calls onBack.
                if (downX < lastX && (duration < 500 && dx > 180)) {
                    if (scrollListener != null) {
                        scrollListener.onBack();
                    }
                } else {
                    isSwipe = false;
                }
            }
        }

        return isSwipe;
    }

    private void getDisplayMetrics() {
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
        density = displayMetrics.scaledDensity;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean intercepted = true;
        boolean returnValue = super.onTouchEvent(event);
        final int action = event.getAction();


        // A tracker exists from the first intercepted event, because resolveSwipe recycles it and
        // sets it to null at the end of each gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // While a horizontal swipe is in progress (state 1) the switch is skipped and intercepted
        // stays true, so every later event comes to onTouchEvent until resolveSwipe resets the
        // state.
        if (this.touchState != 1) {
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    this.touchState = 2;
                    int pointerIndex = event.findPointerIndex(this.activePointerId);
                    float xPos;
                    float yPos;
                    // When the active pointer is not found, the primary pointer's coordinates are
                    // used instead.
                    if (pointerIndex >= 0) {
                        xPos = event.getX(pointerIndex);
                        yPos = event.getY(pointerIndex);
                    } else {
                        xPos = event.getX();
                        yPos = event.getY();
                    }

                    int xDiff = (int) Math.abs(this.downX - xPos);
                    int yDiff = (int) Math.abs(this.downY - yPos);

                    // For example, with a 90 px horizontal and 20 px vertical move the difference
                    // is 70 px, which is over 60, so the gesture switches to horizontal swipe and
                    // is claimed.
                    if (xDiff - yDiff > this.swipeSlop) {
                        this.touchState = 1;
                        returnValue = true;
                    } else {
                        returnValue = false;
                    }

                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    int dx = (int) Math.abs(this.downX - event.getX());
                    int dy = (int) Math.abs(this.downY - event.getY());

                    // A release counts as a drag when the squared distance is over 400, that is,
                    // the pointer moved more than 20 px from the down point.
                    if ((dx * dx + dy * dy) > 400) {
                        this.touchState = 3;
                        if (scrollListener != null) {
                            scrollListener.onTouchEnd();
                        }
                    } else {
                        this.touchState = 0;
                    }

                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    this.downX = event.getX();
                    this.downY = event.getY();

                    this.touchState = 0;

                    break;
                }
            }

            // The event is claimed only when a gesture state is active and the result is true; a
            // fresh touch in state 0 always passes through to children.
            if (this.touchState != 0 && returnValue) {
                intercepted = true;
            } else {
                intercepted = false;
            }
        }

        return intercepted;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft,
                                   int oldTop) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
        int xDelta = oldLeft - left;

        // Goes back when the horizontal offset drops by more than the vertical change and by more
        // than 60% of the screen width, for example more than 648 px on a 1080 px wide screen.
        if ((xDelta > Math.abs(top - oldTop))
                && (xDelta > (int) (0.6 * this.displayMetrics.widthPixels))
                && this.scrollListener != null) {
            this.scrollListener.onBack();
        }


        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.scrollListener != null) {
                    this.scrollListener.onTouchEnd();
                }
                // The release result replaces the scroll view's own return value, so it reports
                // whether a back swipe was recognised.
                returnValue = resolveSwipe(event);
            }
            break;
            // There is no break here, so this case falls into default; the fall-through has no
            // effect.
            case MotionEvent.ACTION_MOVE:
                if (this.touchState == 1) {
                    returnValue = true;
                }

            default:
                break;
        }

        return returnValue;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While no scroll has been accepted yet, a jump past 300 scaled pixels (900 px at density
        // 3) is dropped. lastScrollY changes only on accepted scrolls, so the check stays active
        // until a smaller scroll gets through.
        if (lastScrollY == 0 && y > (int) (300 * density)) {
            // ignore a first scroll that jumps too far down
        } else {
            this.lastScrollY = y;
            super.scrollTo(x, y);
        }
    }

    public void setScrollListener(ExploreScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
