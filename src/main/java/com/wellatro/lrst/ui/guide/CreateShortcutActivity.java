/*
 * A screen that returns RESULT_OK from onConfirm or RESULT_CANCELED from onCancel and consumes the
 * initial back key press, so the answer comes through one of the two buttons.
 */
package com.wellatro.lrst.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.lrst.R;

import unnamed.StatEvents;

public class CreateShortcutActivity extends Activity {
	public void onCancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onConfirm(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_shortcut);
		
		StatEvents.reportEvent(this, "PageCreateShortCut");
	}

	/**
	 * Only the first back key-down, with repeat count zero, is swallowed; every other key event
	 * gets default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
