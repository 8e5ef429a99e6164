/*
 * A ViewPager whose touch interception discards any exception thrown by ViewPager and then reports
 * that it did not intercept.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YdViewPager extends ViewPager {

    public YdViewPager(Context context) {
        super(context);
    }

    public YdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 忽略 ViewPager 在拦截触摸事件时抛出的异常
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }

        // After an exception this stays false, so the gesture goes on to the child views instead
        // of the pager.
        return ret;
    }
}
