/*
 * A warning screen that returns RESULT_OK from onContinue or RESULT_CANCELED from onQuit, consumes
 * the initial back key press, and reports the whole seconds spent on the page each time it is
 * paused, timed from the last onResume.
 */
package com.wellatro.lrst.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import unnamed.StatEvents;

public class NetworkWarningActivity extends Activity {
	protected long pageStartTime = 0;
	
	public void onContinue(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903309);
		
		StatEvents.reportEvent(this, "PageNetworkWarning");
	}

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
	
	@Override
	protected void onPause() {
		super.onPause();
		
		long pageEndTime = System.currentTimeMillis();
		// Integer division drops the fraction, so visits shorter than one second are not reported;
		// for example, 2,900 ms becomes 2.
		long duration = (pageEndTime - pageStartTime) / 1000;
		if (duration > 0) {
			StatEvents.reportPageTime("uiVideoPlay", duration);
		}
	}

	public void onQuit(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		pageStartTime = System.currentTimeMillis();
	}

}
