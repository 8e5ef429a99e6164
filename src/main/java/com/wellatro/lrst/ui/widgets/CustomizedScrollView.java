/*
 * A ScrollView that ignores touches in a vertical band of its content, so a child there can handle
 * them without the view scrolling. The band comes from XML attributes or setIgnoreArea, and it is
 * active only while the bottom edge is above zero.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.wellatro.lrst.R;

public class CustomizedScrollView extends ScrollView {
    /**
     * Band edges in content pixels; both bounds are exclusive.
     */
    int ignoreAreaTop = 0;
    int ignoreAreaBottom = 0;

    public CustomizedScrollView(Context context) {
        // This constructor reads no attributes, so the band stays off until setIgnoreArea is
        // called.
        super(context);
    }

    public CustomizedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomizedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wellatro_attr);
        ignoreAreaTop = a.getDimensionPixelSize(R.styleable.wellatro_attr_ignore_area_top, 0);
        ignoreAreaBottom = a.getDimensionPixelSize(R.styleable.wellatro_attr_ignore_area_bottom, 0);

        // The TypedArray is returned to the shared pool once both values are read.
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A bottom of zero or less turns the band off, whatever the top is.
        if (ignoreAreaBottom > 0) {
            // Adding scrollY turns the touch into content coordinates, so the band scrolls with
            // the content: top 100, bottom 300, scrollY 50 and a touch at 120 give 170, inside the
            // band.
            int y = (int) ev.getY() + getScrollY();
            if (y < ignoreAreaBottom && y > ignoreAreaTop) {
                // Not intercepting leaves the gesture to the child under the finger.
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ignoreAreaBottom > 0) {
            int y = (int) ev.getY() + getScrollY();
            if (y < ignoreAreaBottom && y > ignoreAreaTop) {
                // Returning false here also keeps the scroll view from scrolling on touches inside
                // the band.
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setIgnoreArea(int top, int bottom) {
        ignoreAreaTop = top;
        ignoreAreaBottom = bottom;
    }
}
