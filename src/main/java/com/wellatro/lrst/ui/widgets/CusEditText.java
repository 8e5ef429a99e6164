/*
 * An EditText that gives an optional KeyEventListener the first look at each key before the input
 * method sees it. If the listener returns true the key is consumed; otherwise normal pre-IME
 * dispatch goes on.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.KeyEventListener;

public class CusEditText extends EditText {

    private KeyEventListener mCusKeyListener;

    public CusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CusEditText(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // With no listener set, every key takes the default path.
        if (mCusKeyListener != null && mCusKeyListener.onKeyPreIme(event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setCusKeyListener(KeyEventListener l) {
        this.mCusKeyListener = l;
    }
}
